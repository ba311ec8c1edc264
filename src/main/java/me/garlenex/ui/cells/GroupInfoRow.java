/*
 * Builds one row of a group's information list: a label with its icon on the reading-start side,
 * then a gray value that takes the remaining width and may wrap. setValue fills in the value and
 * makes the row visible.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

/**
 * A row of GroupProfileHeadView's information list: icon and label, then the value.
 */
class GroupInfoRow extends LinearLayout {

    private final GroupProfileHeadView headView;
    private final TextView valueView;

    GroupInfoRow(GroupProfileHeadView headView, Context context, String label, int iconRes) {
        super(context);
        this.headView = headView;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.TOP);
        setPadding(0, 0, 0, AndroidUtilities.dp(10));

        TextView labelView = new TextView(context);
        labelView.setTextSize(14);
        labelView.setTextColor(0xff2d2d34);
        labelView.setTypeface(Theme.typeface);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setText(label);
        // In RTL the icon goes on the right of the label, so it stays before the text in reading
        // order.
        if (LocaleController.isRTL) {
            labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        } else {
            labelView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        labelView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        addView(labelView, LayoutHelper.createLinear(-2, -2, 0, 0, 15, 0));

        valueView = new TextView(context);
        valueView.setTextSize(14);
        valueView.setTextColor(Theme.subtitleColor);
        valueView.setTypeface(Theme.typeface);
        // Line spacing is 1.2 times the line height plus 2 pixels, for values that wrap onto
        // several lines.
        valueView.setLineSpacing(2, 1.2f);
        addView(valueView, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.TOP));
    }

    void setValue(String value) {
        valueView.setText(value);
        // Makes the row visible whatever its earlier state, so setting a value is enough to show
        // it.
        setVisibility(VISIBLE);
    }
}
