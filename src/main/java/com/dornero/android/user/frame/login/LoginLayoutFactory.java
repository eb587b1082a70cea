/*
 * Produces density-scaled sizes, icons and input rows for the login dialog from a context's
 * display metrics and drawables loaded through a UserPlugin. dpToPx converts dp sizes to pixels.
 * scaleDrawable shrinks icons on low-density screens. createInputRow builds the
 * label-plus-clearable-field rows used by the register form.
 */
package com.dornero.android.user.frame.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.frame.UserPlugin;

public final class LoginLayoutFactory {
  private Context context;
  private UserPlugin plugin;
  /**
   * Reference density: scaleDrawableForDensity and scaleDp divide sizes by it.
   */
  public static final float baseDensity = 1.5f;

  public static int paddingSmall = 10;
  public static int marginSmall = 10;

  public static String whiteColor = "#FFFFFF";
  public static final String borderColor = "#F0F0F0";
  public static int textSizeLarge = 18;

  public static int paddingTiny = 8;

  public static int marginMedium = 10;

  public LoginLayoutFactory(Context context, UserPlugin plugin) {
    this.context = context;
    this.plugin = plugin;
  }

  /**
   * Returns null for null, and returns the input unchanged at density 1.5 or above. Below that,
   * the drawable must be a BitmapDrawable because it is cast, and its bitmap is rescaled by 1/1.5
   * on both axes: a 48×48 icon becomes 32×32.
   */
  public static Drawable scaleDrawableForDensity(Context context,
      Drawable drawable) {
    if (drawable == null)
      return null;
    if (!(context.getResources().getDisplayMetrics().density < baseDensity))
      return drawable;
    int originWidth = drawable.getIntrinsicWidth();
    int originHeight = drawable.getIntrinsicHeight();
    Matrix matrix = new Matrix();
    // Each factor reduces to 1 / baseDensity; dividing the int by a float keeps the result in
    // floating point.
    matrix.postScale(originWidth / baseDensity / originWidth, originHeight
        / baseDensity / originHeight);

    // The matrix is applied to the whole source bitmap with filtering on, which gives the reduced
    // copy.
    Bitmap result = Bitmap.createBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0,
        originWidth, originHeight, matrix, true);

    return new BitmapDrawable(result);
  }

  /**
   * Treats dp as a size designed for density 1.5 and rescales it to this screen, rounding to the
   * nearest pixel: 15 at density 3.0 gives 15 / 1.5 × 3 + 0.5 = 30.5, which is cast to 30.
   */
  private int scaleDp(float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    int scaledValue = (int) ((dp / baseDensity) * density + 0.5F);
    return scaledValue;
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5
   * + 0.5 = 28 px.
   */
  public final int dpToPx(float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    int result = (int) (dp * density + 0.5F);

    return result;
  }

  public final Drawable scaleDrawable(Drawable drawable) {
    return scaleDrawableForDensity(this.context, drawable);
  }

  /**
   * Builds one horizontal row with a label followed by a ClearEditText carrying inputId, so
   * callers can find the field by id. The field's weight of 1 makes it take the width left after
   * the label.
   */
  public final LinearLayout createInputRow(String label, int inputId,
      String placeHolder, boolean isPassword) {
    LinearLayout layout = new LinearLayout(this.context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    // Aligns label and input.
    layout.setGravity(Gravity.CENTER_VERTICAL);

    TextView labelView = new TextView(this.context);
    // 15 dp of left padding, rounded the same way as dpToPx.
    labelView.setPadding((int) (15.0F
        * this.context.getResources().getDisplayMetrics().density + 0.5F), 0,
        0, 0);
    labelView.setBackgroundColor(0);
    labelView.setText(label);
    labelView.setTextColor(Color.parseColor("#000000"));
    labelView.setTextSize(19.0F);
    LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.addView(labelView, labelLP);

    ClearEditText inputText = new ClearEditText(this.context);
    inputText.setId(inputId);
    // Only password rows change the input type; other rows keep the ClearEditText default.
    if (isPassword)
      inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    inputText.setClearDrawables(this.plugin.getDrawable("dgc_edit_clear.png"), this.plugin.getDrawable("dgc_edit_clear_action.png"));
    inputText.setBackgroundColor(0);
    inputText.setPadding(
      (int) (7.0F * this.context.getResources().getDisplayMetrics().density + 0.5F),
      (int) (7.0F * this.context.getResources().getDisplayMetrics().density + 0.5F),
      (int) (7.0F * this.context.getResources().getDisplayMetrics().density + 0.5F),
      (int) (7.0F * this.context.getResources().getDisplayMetrics().density + 0.5F));
    inputText.setHint(placeHolder);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.weight = 1.0F;
    layout.addView(inputText, layoutParams);

    return layout;
  }
}
