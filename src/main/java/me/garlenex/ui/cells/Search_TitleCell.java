/*
 * A 30-high section header for search lists: small light-grey text in the title typeface on a pale
 * background, centred vertically and indented 15 dp from the left.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class Search_TitleCell extends TextView {
    public Search_TitleCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));

        setPadding(AndroidUtilities.dp(15), 0, 0, 0);
        setBackgroundColor(0xFFF5F5F5);
        setTextColor(Color.LTGRAY);
        setTypeface(Theme.titleTypeface);
        setTextSize(12);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
