/*
 * A list row with a large bold amount line above a smaller grey time line, and a divider added as
 * a second child of the row. The two setters ignore null or empty text and keep whatever was shown
 * before. A recycled row given an empty value therefore keeps the previous item's text.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class WithdrawalsDetailsCell extends RelativeLayout {

    private TextView moneyView;
    private TextView timeView;

    public WithdrawalsDetailsCell(Context context) {
        super(context);

        this.setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 90));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The text column is wrapped in its own vertical LinearLayout, so the two lines stack with
        // an 8-unit gap set on the time view.
        this.addView(content, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15, 15, 0, 0, 0));

        moneyView = new TextView(context);
        moneyView.setTextSize(20);
        moneyView.setTextColor(0xff242427);
        moneyView.setTypeface(UiStyles.boldTypeface);
        content.addView(moneyView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        timeView = new TextView(context);
        timeView.setTextSize(16);
        timeView.setTypeface(UiStyles.regularTypeface);
        timeView.setTextColor(0xffb8b3b4);
        content.addView(timeView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 8f, 0f, 0f));

        DividerSmallCell cellDivider = new DividerSmallCell(context);
        // Added after the text column, the divider draws above it wherever the two overlap.
        this.addView(cellDivider, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 12));
    }

    public void setTitle(String txt) {
        // An empty string does not clear the old text; set it directly on the view if a blank
        // amount must be shown.
        if(!TextUtils.isEmpty(txt) && moneyView != null) {
            moneyView.setText(txt);
        }
    }

    public void setTime(String txt) {
        if(!TextUtils.isEmpty(txt) && timeView != null) {
            timeView.setText(txt);
        }
    }
}
