/*
 * A RelativeLayout that always measures itself as a square whose side equals the width it is
 * offered. The height it is offered is disregarded.
 */
package com.p2p.microtransmit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UnResizeLayout extends RelativeLayout {

    public UnResizeLayout(Context context) {
        super(context);
    }

    public UnResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public UnResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getDefaultSize(0, spec) gives the spec's size for EXACTLY or AT_MOST and 0 for UNSPECIFIED.
     * For example, a width of exactly 300 and a height of at most 500 produce a 300 by 300 layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // 高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // Reusing the EXACTLY width spec for the height forces the children to be laid out in a
        // square box.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
