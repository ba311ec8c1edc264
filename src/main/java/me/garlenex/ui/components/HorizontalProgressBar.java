/*
 * Draws a flat bar whose filled width is the view width times progress divided by max progress;
 * each setter stores its value and calls invalidate so onDraw repaints with the new state.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import me.garlenex.utils.AndroidUtilities;

/**
 * Thin bar across the width whose filled part shows the progress (out of the max progress).
 */
public class HorizontalProgressBar extends View {

    private final Paint paint = new Paint();
    private float maxProgress = 100f;
    private float progress;

    public HorizontalProgressBar(Context context) {
        super(context);
        paint.setColor(0xffff2c6a);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers and a 3 dp height, unless the parent's height
        // spec forces another size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(AndroidUtilities.dp(3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guards the division below: with a max of zero or less nothing is drawn.
        if (maxProgress <= 0) {
            return;
        }
        // The ratio is clamped to 0..1, e.g. progress 150 of 100 fills the whole width and -5
        // fills nothing.
        float ratio = Math.max(0f, Math.min(1f, progress / maxProgress));
        canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), paint);
    }
}
