/*
 * Draws a ring arc that grows clockwise from the top in proportion to progress over max,
 * optionally with the percentage centered inside. Every setter stores its value and invalidates.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import me.garlenex.utils.AndroidUtilities;

/**
 * Ring that fills clockwise with the progress out of the max, with the value (or the percent) written inside.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean showProgressPercent;

    public CircleProgressBar(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(2));
        ringPaint.setColor(0xffff2c6a);
        textPaint.setColor(0xffff2c6a);
        textPaint.setTextSize(AndroidUtilities.dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setShowProgressPercent(boolean show) {
        this.showProgressPercent = show;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        ringPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Inset by the full stroke width so the stroke, which is centered on the oval's edge,
        // stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Progress is clamped to 0..max: progress 25 of max 100 gives a 90 degree sweep; a max of
        // 0 or less draws no arc.
        float sweep = max > 0 ? 360f * Math.max(0, Math.min(progress, max)) / max : 0;
        canvas.drawArc(oval, -90, sweep, false, ringPaint);
        if (showProgressPercent) {
            // The percent uses integer division and is not clamped: 1 of 3 shows 33%, and 150 of
            // 100 shows 150% over a full ring; a max of 0 or less shows nothing.
            String text = max > 0 ? String.valueOf(progress * 100 / max) + "%" : "";
            // Shifts the baseline so the text's ascent-to-descent box is centered vertically.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
