package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

/**
 * A section of ProfileCell: a title row with its icon, then the views added to it (rows of information,
 * text, topics or groups), and a divider under it when another section follows directly.
 * A long section can be folded to its first rows (hideView) and unfolded again (showView).
 */
class ProfileSectionCell extends LinearLayout {

    /** rows that a folded section still shows */
    static final int FOLDED_ROWS = 5;

    private final ProfileCell profileCell;
    private final View divider;
    private final List<View> foldedViews = new ArrayList<>();

    ProfileSectionCell(ProfileCell profileCell, Context context, int iconRes, String title, boolean showDivider) {
        super(context);
        this.profileCell = profileCell;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(16);
        titleView.setTextColor(Theme.titleColor);
        titleView.setTypeface(Theme.defaultTypeface);
        titleView.setText(title);
        LayoutHelper.setBounds(titleView, iconRes, 0, 0, 0);
        titleView.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        super.addView(titleView, -1, LayoutHelper.createLinear(-1, -2, 0, 0, 0, 10));

        divider = new DividerSmallCell(context);
        divider.setVisibility(showDivider ? VISIBLE : GONE);
        super.addView(divider, -1, LayoutHelper.createLinear(-1, 1, 0, 15, 0, 0));
    }

    /** Views added to the section go above its divider. */
    @Override
    public void addView(View child) {
        super.addView(child, indexOfChild(divider));
    }

    /** Folds the section to its first rows. */
    void hideView() {
        int shown = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == divider || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (shown < FOLDED_ROWS) {
                shown++;
            } else {
                child.setVisibility(GONE);
                foldedViews.add(child);
            }
        }
    }

    /** Unfolds the rows that hideView() folded away. */
    void showView() {
        for (View child : foldedViews) {
            child.setVisibility(VISIBLE);
        }
        foldedViews.clear();
    }
}
