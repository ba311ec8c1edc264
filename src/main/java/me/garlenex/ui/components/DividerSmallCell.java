/*
 * Draws a thin grey horizontal rule. The cell measures as the full offered width but one pixel
 * tall, and onDraw strokes a line at the top padding, running from the left padding edge to the
 * right one.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import me.garlenex.ui.cells.BaseCell;

public class DividerSmallCell extends BaseCell {

    private Paint paint = new Paint();

    final PeopleInfoDialog dialog;
    public DividerSmallCell(PeopleInfoDialog dialog,Context context) {
        super(context);
        this.dialog=dialog;
        paint.setColor(0xffcccccc);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores heightMeasureSpec, so a parent cannot make this cell taller than one
        // pixel.
        setMeasuredDimension(width, 1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop(), paint);
    }
}
