/*
 * Builds a vertical tab with an icon above a small title; setters change the icon, title and title
 * colour, and clearColor puts a tab back to its unselected look.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;

/**
 * a tab of BeautyControl's tool bar: an icon over a title
 */
class BeautyMenuItem extends LinearLayout {
    private final BeautyControl control;
    private final ImageView imageView;
    private final TextView titleView;

    BeautyMenuItem(BeautyControl control, Context context) {
        super(context);
        this.control = control;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets each tab take an equal share of a LinearLayout row.
        setLayoutParams(LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f, Gravity.CENTER));
        imageView = new ImageView(context);
        addView(imageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(10);
        // The same grey that clearColor restores, so a tab starts in the unselected colour.
        titleView.setTextColor(0xFFCDCACB);
        addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * The caller supplies the unselected icon; only the title colour is fixed here.
     */
    void clearColor(int resId) {
        imageView.setImageResource(resId);
        titleView.setTextColor(0xFFCDCACB);
    }
}
