/*
 * Lets the user drag two thumbs along a track to pick a sub-range between two bounds of any Number
 * type. Thumb positions are kept as fractions from 0 to 1 with normalizedMin never above
 * normalizedMax. normalize and toValue convert between fractions and values, and toScreen and
 * toNormalized convert between fractions and x pixels. setRangeValues must come before the
 * setSelected calls, since normalize reads the bounds it stores. onTouchEvent picks a thumb on
 * down and moves it on move, and onDraw repaints from the fractions.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import me.garlenex.utils.AndroidUtilities;

/**
 * Seek bar with two thumbs choosing a range (a selected minimum and maximum) between two bounds.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final int thumbRadius = AndroidUtilities.dp(12);
    private final int lineHeight = AndroidUtilities.dp(3);

    private T absoluteMin;
    private T absoluteMax;
    private double minValue;
    private double maxValue;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Thumb dragged by the current gesture; set on ACTION_DOWN, cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private int pressedThumb = THUMB_NONE;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public void setRangeValues(T min, T max) {
        this.absoluteMin = min;
        this.absoluteMax = max;
        this.minValue = min.doubleValue();
        this.maxValue = max.doubleValue();
        invalidate();
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the current maximum, so when setting both values the order matters.
        normalizedMin = Math.min(normalize(value.doubleValue()), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value.doubleValue()), normalizedMin);
        invalidate();
    }

    private double normalize(double value) {
        // Equal bounds would divide by zero, so every value maps to the left end. Example: with
        // bounds 18 and 60, value 39 gives 21 / 42 = 0.5.
        if (maxValue == minValue) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value - minValue) / (maxValue - minValue)));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double v = minValue + normalized * (maxValue - minValue);
        Number n;
        // Rounding follows the runtime class of the lower bound: with Integer bounds 18 and 60,
        // fraction 0.5 gives 39.0, returned as 39. Double and other types keep the unrounded
        // value.
        if (absoluteMin instanceof Integer) {
            n = (int) Math.round(v);
        } else if (absoluteMin instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMin instanceof Float) {
            n = (float) v;
        } else if (absoluteMin instanceof Short) {
            n = (short) Math.round(v);
        } else if (absoluteMin instanceof Byte) {
            n = (byte) Math.round(v);
        } else {
            n = v;
        }
        return (T) n;
    }

    private float toScreen(double normalized) {
        // Thumb centres stay one radius inside each edge so whole thumbs fit: with radius 36 px
        // and width 1000 px, 0.5 maps to 36 + 0.5 × 928 = 500.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalized(float x) {
        int width = getWidth() - 2 * thumbRadius;
        // Before layout, or when the view is narrower than two thumbs, every touch maps to 0.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height fits one thumb plus a small margin; width is whatever the parent offers.
        int height = thumbRadius * 2 + AndroidUtilities.dp(4);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        lineRect.set(thumbRadius, cy - lineHeight / 2f, getWidth() - thumbRadius, cy + lineHeight / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe5e5e5);
        canvas.drawRect(lineRect, paint);
        // Reuses the track rectangle to paint the selected part over the grey track.
        lineRect.left = toScreen(normalizedMin);
        lineRect.right = toScreen(normalizedMax);
        paint.setColor(0xffff2c6a);
        canvas.drawRect(lineRect, paint);
        drawThumb(canvas, toScreen(normalizedMin), cy);
        drawThumb(canvas, toScreen(normalizedMax), cy);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawCircle(x, y, thumbRadius - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xffcccccc);
        canvas.drawCircle(x, y, thumbRadius - 1, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minX = toScreen(normalizedMin);
                float maxX = toScreen(normalizedMax);
                // When the thumbs coincide, a pair in the right half picks the minimum so it can
                // move left, and a pair in the left half picks the maximum. Otherwise the nearer
                // thumb is picked, and a tie goes to the minimum.
                boolean pickMin = minX == maxX ? normalizedMin > 0.5d : Math.abs(x - minX) <= Math.abs(x - maxX);
                // A touch counts only within two radii of the chosen thumb. A miss returns false,
                // so the rest of the gesture is not delivered here.
                if (Math.abs(x - minX) <= thumbRadius * 2 && pickMin) {
                    pressedThumb = THUMB_MIN;
                } else if (Math.abs(x - maxX) <= thumbRadius * 2) {
                    pressedThumb = THUMB_MAX;
                } else {
                    pressedThumb = THUMB_NONE;
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag until up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == THUMB_MIN) {
                    // Each thumb stops at the other, so the minimum never passes the maximum.
                    normalizedMin = Math.min(toNormalized(x), normalizedMax);
                } else if (pressedThumb == THUMB_MAX) {
                    normalizedMax = Math.max(toNormalized(x), normalizedMin);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
