/*
 * RelativeLayout measured as a square. Both sides get the fixed size when it is positive,
 * otherwise the width offered by the parent, always as EXACTLY specs.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height equals its width, or a fixed side length when one is given.
 */
public class SquareRelativeLayout extends RelativeLayout {

    private int size;

    public SquareRelativeLayout(Context context) {
        this(context, 0);
    }

    public SquareRelativeLayout(Context context, int size) {
        super(context);
        this.size = size;
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: a width of 720 gives 720 by 720, and size 200 gives 200 by
        // 200 whatever the parent offers.
        int side = size > 0 ? size : MeasureSpec.getSize(widthMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
