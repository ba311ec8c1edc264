/*
 * Builds a fixed-look search field: a white, padded frame holding one single-line TextView. That
 * TextView has a light grey rounded background, a search icon left of the text and the localized
 * search string, and setHint only swaps its text.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Search box look-alike: a rounded field with a search icon and a hint; clicking it opens the search screen.
 */
public class SearchBar extends FrameLayout {

    private TextView hintView;

    public SearchBar(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8));
        hintView = new TextView(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff0f0f2);
        background.setCornerRadius(AndroidUtilities.dp(16));
        // The rounded grey fill sits on the text view, not the frame, so the frame's padding shows
        // as a white margin around the field.
        hintView.setBackgroundDrawable(background);
        hintView.setTextSize(14);
        hintView.setTextColor(0xff8f8f94);
        hintView.setGravity(Gravity.CENTER);
        hintView.setSingleLine(true);
        hintView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        hintView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.nav_search_gray, 0, 0, 0);
        hintView.setText(LocaleController.getString(R.string.search));
        addView(hintView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 32));
    }

    /**
     * Replaces the localized default text set in the constructor; the icon and styling stay.
     */
    public void setHint(String hint) {
        hintView.setText(hint);
    }
}
