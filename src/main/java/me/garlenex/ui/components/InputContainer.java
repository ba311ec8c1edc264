/*
 * Builds a vertical form row on a grey background with bottom padding. A horizontal row holds an
 * optional title label and the input views, and a one-pixel divider line sits below it. The
 * setters restyle the title and line after construction. The title stays GONE until setTitle is
 * called, so rows without a title give the full width to the input.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class InputContainer extends LinearLayout {

    private final View line;
    private final TextView titleView;
    private final LinearLayout container;


    public InputContainer(Context context) {
        super(context);
        setBackgroundColor(0xff888888);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, AndroidUtilities.dp(10));

        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);

        titleView = new TextView(context);
        titleView.setVisibility(GONE);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(16);
        titleView.setTypeface(UiStyles.regularTypeface);
        // The title is added to the row first, so every input view lands to its right.
        container.addView(titleView, LayoutHelper.createLinear(100, LayoutParams.WRAP_CONTENT));

        line = new View(context);
        // Height 1 is in raw pixels, not dp, so the line stays one device pixel thick.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(0xffffffff);
        addView(line);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleType(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setInputView(View view) {
        // Width 0 with weight 1 makes the input fill whatever width the title leaves. A second
        // call adds another view that shares that space equally rather than replacing the first.
        LayoutParams params = LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        container.addView(view, params);
    }

    public void setInputView(View view, LayoutParams params) {
        // Null params fall back to wrap-content width with weight 1, so the view starts at its own
        // width and then takes the leftover space.
        if (params == null) {
            params = LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
        }
        container.addView(view, params);
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

}
