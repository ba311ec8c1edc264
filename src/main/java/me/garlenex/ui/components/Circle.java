/*
 * Draws a filled circle, with an optional ring, centred in the largest square that fits the view.
 * The setters only store values. The no-argument draw() turns them into bounds, paint settings and
 * an invalidate, and onSizeChanged calls it with the new size. A setter used after layout
 * therefore shows only after draw() is called again.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {

    private int layout_height = 0;
    private int layout_width = 0;

    private float paddingTop = 0;
    private float paddingLeft = 0;

    private int circleColor = Color.WHITE;
    private int borderColor = Color.BLACK;
    private float borderWidth = 0;
    private float circleRadius = 0;
    private int padding = 0;

    private RectF borderBounds = new RectF();

    private final Paint circlePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public Circle(Context context) {
        super(context);
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupBounds() {
        // The square side is the shorter edge, and the leftover length is split evenly on both
        // sides. Integer division drops the extra pixel when the leftover is odd.
        int minSize = Math.min(layout_width, layout_height);

        int xPadding = (layout_width - minSize);
        int yPadding = (layout_height - minSize);

        paddingTop = getPaddingTop() + (yPadding / 2);
        float paddingBottom = getPaddingBottom() + (yPadding / 2);
        paddingLeft = getPaddingLeft() + (xPadding / 2);
        float paddingRight = getPaddingRight() + (xPadding / 2);

        // Worked example: a 200x100 view with no view padding and borderWidth 4 gives paddingLeft
        // 50 and paddingTop 0. The bounds then run from 54 to 146, so the radius is 46 and the
        // centre x is 50+46+4 = 100.
        RectF circleBounds = new RectF(paddingLeft + borderWidth,
                paddingTop + borderWidth,
                layout_width - paddingRight - borderWidth,
                layout_height - paddingBottom - borderWidth);
        circleRadius = circleBounds.width() / 2f;
        // Subtracting padding shrinks the circle, and onDraw adds the same padding back to the
        // centre, so the circle stays centred.
        circleRadius -= padding;

        float extraSpace = borderWidth / 2;
        // The stroke is centred on its path, so insetting by half the width plus 1 keeps the whole
        // ring 1 pixel inside the square. With width 4, the path at 53 paints 51 to 55.
        borderBounds = new RectF(paddingLeft + extraSpace + 1,
                paddingTop + extraSpace + 1,
                layout_width - paddingRight - extraSpace - 1,
                layout_height - paddingBottom - extraSpace - 1);
    }

    private void setupPaints() {
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        layout_width = xNew;
        layout_height = yNew;
        this.draw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width would still draw a hairline stroke, so the ring is skipped entirely.
        if(borderWidth > 0) {
            canvas.drawArc(borderBounds, 0, 360, false, borderPaint);
        }
        canvas.drawCircle(paddingLeft + circleRadius + borderWidth + padding, paddingTop + circleRadius + borderWidth + padding, circleRadius, circlePaint);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * This is a one-argument overload, not View.setPadding(int,int,int,int). It shrinks the circle
     * and leaves the view's own padding alone.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * This takes no arguments and is separate from View.draw(Canvas). Call it after changing any
     * setter once the view has a size.
     */
    public void draw() {
        setupBounds();
        setupPaints();
        invalidate();
    }
}
