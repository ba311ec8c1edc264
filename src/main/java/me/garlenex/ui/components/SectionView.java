/*
 * Vertical layout that starts with a grey title TextView; anything later passed to addView stacks
 * below it.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Titled block of rows: a small grey title, then the rows added to it one under another.
 */
public class SectionView extends LinearLayout {

    private TextView titleView;

    public SectionView(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(13);
        titleView.setTextColor(0xff8f8f94);
        // Alignment follows LocaleController.isRTL as read at construction; a later change to that
        // flag does not realign an existing title.
        titleView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        titleView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(6));
        titleView.setText(title);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    /**
     * Exposes the title view so callers can restyle it beyond the text that setCustomTitle
     * changes.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setCustomTitle(String title) {
        titleView.setText(title);
    }
}
