/*
 * A vertical LinearLayout whose background and children share one rounded outline. The background
 * is set once in the constructor. dispatchDraw rebuilds the clip path on every frame from the
 * stored corner sizes and the measured size, in dp. By default the top corners are 12 and the
 * bottom corners are square.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.widget.LinearLayout;

import me.garlenex.utils.AndroidUtilities;

public class CornerContainerLayout extends LinearLayout {

    int topLeft;
    int topRight;
    int buttomLeft;
    int buttomRight;

    public CornerContainerLayout(Context context) {
        this(context, 12, 12, 0, 0, 0xffffffff);
    }

    public CornerContainerLayout(Context context, int color) {
        this(context, 12, 12, 0, 0, color);
    }

    public CornerContainerLayout(Context context, int topLeft, int topRight, int buttomLeft, int buttomRight, int color) {
        super(context);

        this.topLeft = topLeft;
        this.topRight = topRight;
        this.buttomLeft = buttomLeft;
        this.buttomRight = buttomRight;
        AndroidUtilities.setCornerBackground(this, topLeft, topRight, buttomLeft, buttomRight, color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // Each corner value appears twice, as the x and y radius, so every corner is a circular
        // arc.
        float radius[] = new float[]{
                AndroidUtilities.dp(topLeft),
                AndroidUtilities.dp(topLeft),
                AndroidUtilities.dp(topRight),
                AndroidUtilities.dp(topRight),
                AndroidUtilities.dp(buttomLeft),
                AndroidUtilities.dp(buttomLeft),
                AndroidUtilities.dp(buttomRight),
                AndroidUtilities.dp(buttomRight)};
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radius, Path.Direction.CW);
        // Some hardware-accelerated canvases do not support clipPath. There the exception is
        // swallowed, and children draw unclipped rather than crashing.
        try {
            canvas.clipPath(path, Region.Op.INTERSECT);
        }catch (UnsupportedOperationException e) {
        }
        super.dispatchDraw(canvas);
    }
}
