/*
 * Builds one TextView per newline-separated line of the data string and colours them so that only
 * the child at the active index is pink and the rest are grey.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Who may see a post: lines of text (one per permission, separated by new lines), the active one highlighted.
 */
public class PermissionsListView extends LinearLayout {

    public PermissionsListView(Context context, String data, int active) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        // A null string gives no rows; an empty string gives one empty row, because split returns
        // the whole string when no newline is found.
        String[] lines = data != null ? data.split("\n") : new String[0];
        for (String line : lines) {
            TextView textView = new TextView(context);
            textView.setText(line);
            textView.setTextSize(14);
            addView(textView, LayoutHelper.createLinear(-1, -2, 0, 5, 0, 5));
        }
        setActivePermission(active);
    }

    public void setActivePermission(int active) {
        // An active index outside 0..count-1, e.g. -1, leaves every row grey.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == active ? 0xffff2c6a : 0xff494951);
        }
    }
}
