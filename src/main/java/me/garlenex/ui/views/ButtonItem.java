/*
 * Builds a vertical, centered column with a pressed-state image button over a small text label;
 * the button is 48 by 48 through LayoutHelper. Clicks are wired only to the button, through
 * setOnClick.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SelectorButton;

public class ButtonItem extends LinearLayout {

    SelectorButton selectorButton;

    TextView textView;

    public ButtonItem(Context context, int normalResId, int pressedResId, String text, int textColor) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        selectorButton = new SelectorButton(context, normalResId, pressedResId);
        addView(selectorButton, LayoutHelper.createLinear(48, 48));
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(10);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 5));
    }

    /**
     * Sets the listener on the inner button alone, so taps on the label or on the surrounding
     * column do not reach it.
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        selectorButton.setOnClickListener(onClickListener);
    }
}
