/*
 * Footer marker at least 100 dp tall: a 140-wide grey line centered behind a small grey "the end"
 * label.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.utils.AndroidUtilities;

public class TheEndView extends FrameLayout {
    public TheEndView(Context context, int color) {
        super(context);
        setMinimumHeight(AndroidUtilities.dp(100));

        DividerSmallCell cell = new DividerSmallCell(context, 0xffb8b3b4);
        addView(cell, LayoutHelper.createFrame(140, 1, Gravity.CENTER));

        TextView mTextView = new TextView(context);
        mTextView.setTextColor(0xffb8b3b4);
        mTextView.setTextSize(12);
        mTextView.setText(LocaleController.getString(R.string.the_end));
        // The label's background is the caller's color so it covers the middle of the line. The
        // line then looks like two strokes, one on each side of the text.
        mTextView.setBackgroundColor(color);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        addView(mTextView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
    }
}
