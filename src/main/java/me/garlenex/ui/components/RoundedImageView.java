/*
 * Draws an ImageView's content through a rounded-rectangle clip with four separate corner radii.
 * Each setter stores the radii and invalidates the view, and onDraw rebuilds the clip from the
 * current size before ImageView draws.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.garlenex.utils.AndroidUtilities;

/**
 * ImageView that shows its image with rounded corners (top left, top right, bottom left, bottom right).
 */
public class RoundedImageView extends ImageView {

    /**
     * Eight values, an x and a y radius per corner, in the clockwise order Path.addRoundRect
     * reads: top left, top right, bottom right, bottom left.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        // The parameters put bottom left before bottom right, so indices 4 and 5 take bottomRight
        // to keep the clockwise order.
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    public void setCornerRadiiDP(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setCornerRadius(AndroidUtilities.dp(topLeft), AndroidUtilities.dp(topRight), AndroidUtilities.dp(bottomLeft), AndroidUtilities.dp(bottomRight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring around the clip stops it from limiting whatever the canvas draws
        // after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
