/*
 * Draws its shape filled in opaque white, with a light grey 2-pixel anti-aliased border on top.
 */
package com.dornero.android.user.frame.login;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public final class StrokedShapeDrawable extends ShapeDrawable {
  private Paint strokePaint = new Paint(1);
  private Paint fillPaint;

  /**
   * Private constructor. The fill paint is copied from the shape's paint at this moment and
   * recoloured to -1, which as ARGB is opaque white.
   */
  private StrokedShapeDrawable(Shape shape) {
    super(shape);

    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setColor(Color.parseColor("#E6E6E6"));
    this.strokePaint.setStrokeWidth(2.0F);
    this.fillPaint = new Paint(getPaint());
    this.fillPaint.setColor(-1);
  }

  /**
   * Ignores the paint argument; the stroke is drawn second so the fill cannot cover it.
   */
  protected final void onDraw(Shape shape, Canvas canvas, Paint paint) {
    shape.draw(canvas, this.fillPaint);
    shape.draw(canvas, getStrokePaint());
  }

  private Paint getStrokePaint() {
    return this.strokePaint;
  }
}
