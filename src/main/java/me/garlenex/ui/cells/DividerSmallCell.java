/*
 * Draws a one-pixel line across the width between its paddings, in light gray unless another color
 * is given.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One pixel line across the width, used between rows.
 */
public class DividerSmallCell extends BaseCell {

    private Paint paint = new Paint();

    public DividerSmallCell(Context context) {
        this(context, 0xffe5e5e5);
    }

    public DividerSmallCell(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one raw pixel on every density; the width is taken from the spec size
        // whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), 0, getWidth() - getPaddingRight(), 0, paint);
    }
}
