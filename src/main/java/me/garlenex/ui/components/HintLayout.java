/*
 * Builds a full-width horizontal row with a light grey background and one small grey TextView,
 * centred vertically, that shows the hint string given to the constructor.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Row with one line of hint text, shown above a list.
 */
public class HintLayout extends LinearLayout {

    private TextView hintView;

    public HintLayout(Context context, String hint) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xfff7f7f7);
        // Padding is converted from dp, so the row keeps 15 dp at the sides and 10 dp above and
        // below at every screen density.
        setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextSize(13);
        hintView.setTextColor(0xff8f8f94);
        hintView.setText(hint);
        addView(hintView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }
}
