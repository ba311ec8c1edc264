/*
 * Horizontal, centered row of image dots rebuilt by setNumber; setCurrent gives one dot the focus
 * icon and the rest the default icon. Set both icons before these calls, since the resource ids
 * are applied only when setCurrent runs.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.garlenex.ui.base.LayoutHelper;

/**
 * Row of page dots: one per page, the current page drawn with the focus icon.
 */
public class SlidePoint extends LinearLayout {

    private int defaultIcon;
    private int focusIcon;
    private int current;

    public SlidePoint(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDefaultIcon(int resId) {
        this.defaultIcon = resId;
    }

    public void setFocusIcon(int resId) {
        this.focusIcon = resId;
    }

    public void setNumber(int number) {
        removeAllViews();
        for (int i = 0; i < number; i++) {
            ImageView point = new ImageView(getContext());
            addView(point, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 3, 0, 3, 0));
        }
        // Keeps the current page if it still exists, else falls back to the first: with current 4
        // and number 3, dot 0 gets the focus.
        setCurrent(current < number ? current : 0);
        // With zero or one page the row is invisible but still takes its space.
        setVisibility(number > 1 ? VISIBLE : INVISIBLE);
    }

    public void setCurrent(int position) {
        // A position outside 0 to childCount - 1 leaves every dot on the default icon.
        this.current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? focusIcon : defaultIcon);
        }
    }
}
