/*
 * Keeps the colours, border and radius in fields and rebuilds a StateListDrawable from them after
 * every setter and every size change. It holds a pressed shape and a default shape, each a rounded
 * rectangle with an optional border. The size hook is needed because the default radius depends on
 * the height.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import me.garlenex.utils.AndroidUtilities;

/**
 * Text button with a rounded background: a normal colour, a colour while pressed and a border.
 * The corners are half the height unless a border radius is set.
 */
public class RoundButton extends TextView {

    private int backgroundColor;
    private int pressColor;
    private int borderColor;
    private int borderWidth;
    /**
     * -1 means no fixed radius: the corners follow half the current height, which gives
     * pill-shaped ends.
     */
    private int borderRadius = -1;

    public RoundButton(Context context) {
        this(context, 0, 0, 0);
    }

    public RoundButton(Context context, int backgroundColor, int pressColor, int borderColor) {
        super(context);
        this.backgroundColor = backgroundColor;
        this.pressColor = pressColor;
        this.borderColor = borderColor;
        this.borderWidth = AndroidUtilities.dp(1);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
        // At construction the height is still 0, so with no fixed radius the first background has
        // square corners until onSizeChanged rebuilds it.
        updateBackground();
    }

    public void setBackgroudColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    public void setBackgroundPressColor(int color) {
        this.pressColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        updateBackground();
    }

    public void setBorderRadius(int radius) {
        this.borderRadius = radius;
        updateBackground();
    }

    public void setLeftRes(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private GradientDrawable createShape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // Example: a 40 px tall button with no fixed radius gets 20 px corners; any radius of 0 or
        // more is used as given.
        drawable.setCornerRadius(borderRadius >= 0 ? borderRadius : getHeight() / 2f);
        // A border colour of 0 or a width of 0 or less draws no border.
        if (borderColor != 0 && borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, createShape(pressColor));
        states.addState(new int[]{}, createShape(backgroundColor));
        setBackgroundDrawable(states);
    }
}
