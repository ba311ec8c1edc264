package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import me.garlenex.utils.AndroidUtilities;

/**
 * Blank gap with a thin line in its middle, used to separate the blocks of a list.
 */
public class DividerCell extends BaseCell {

    private Paint paint = new Paint();

    public DividerCell(Context context) {
        super(context);
        paint.setColor(0xffd9d9d9);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), AndroidUtilities.dp(8), getWidth() - getPaddingRight(), AndroidUtilities.dp(8), paint);
    }
}
