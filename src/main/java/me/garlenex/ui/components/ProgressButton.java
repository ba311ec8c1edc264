/*
 * Paints the whole background in the normal colour, then the progress rectangle over it, and calls
 * super.onDraw last so the text stays on top.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Button whose background fills from the left with the progress (0..100), e.g. while a download runs.
 */
public class ProgressButton extends TextView {

    private final Paint normalPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private int progress;

    public ProgressButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Normal colour 0 is fully transparent, so only the progress rectangle shows until
        // setColorNormal is called.
        normalPaint.setColor(0);
        progressPaint.setColor(0xffff2c6a);
    }

    public void setColorNormal(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; e.g. 40 on a 200 px wide button fills 80 px.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), normalPaint);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        super.onDraw(canvas);
    }
}
