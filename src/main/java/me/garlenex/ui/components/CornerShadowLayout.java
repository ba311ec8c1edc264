/*
 * A FrameLayout with a white rounded background, 6 dp on every corner, that also clips its
 * children to a rounded outline on each draw. The corner fields are read only once for the
 * background but on every draw for the clip. Changing them later therefore alters the clip without
 * changing the background.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.garlenex.utils.AndroidUtilities;

public class CornerShadowLayout extends FrameLayout {

    int topLeft = 6;
    int topRight = 6;
    int buttomLeft = 6;
    int buttomRight = 6;

    public CornerShadowLayout(Context context) {
        super(context);
        init();
    }

    public CornerShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        AndroidUtilities.setCornerBackground(this, topLeft, topRight, buttomLeft, buttomRight, 0xffffffff);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // The top clip radii use one dp less than the background (5 instead of 6), while the
        // bottom corners match it.
        float radius[] = new float[]{AndroidUtilities.dp(topLeft - 1), AndroidUtilities.dp(topLeft - 1), AndroidUtilities.dp(topRight - 1), AndroidUtilities.dp(topRight - 1), AndroidUtilities.dp(buttomLeft), AndroidUtilities.dp(buttomLeft), AndroidUtilities.dp(buttomRight), AndroidUtilities.dp(buttomRight)};
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radius, Path.Direction.CW);
        try {
            // clipPath can be unsupported on some hardware-accelerated canvases. The exception is
            // ignored there, and children draw unclipped.
            canvas.clipPath(path, Region.Op.INTERSECT);
        } catch (UnsupportedOperationException e) {
        }
        super.dispatchDraw(canvas);
    }
}
