/*
 * Builds one horizontal label and value row. The label text is fixed at construction in a slot 90
 * wide, while the value fills the rest of the row and is set later through setValue, which also
 * makes the row visible.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

/**
 * A row of ProfileCell's information section: a label and its value.
 */
class ProfileItemCell extends LinearLayout {

    private final ProfileCell profileCell;
    private final TextView valueView;

    ProfileItemCell(ProfileCell profileCell, Context context, String label) {
        super(context);
        this.profileCell = profileCell;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.TOP);

        TextView labelView = new TextView(context);
        labelView.setTextSize(14);
        labelView.setTextColor(Theme.hintColor);
        labelView.setTypeface(Theme.defaultTypeface);
        labelView.setText(label);
        addView(labelView, LayoutHelper.createLinear(90, -2, 34, 8, 10, 8));

        valueView = new TextView(context);
        valueView.setTextSize(14);
        valueView.setTextColor(0xff6d6e76);
        valueView.setTypeface(Theme.defaultTypeface);
        // setLineSpacing adds 2 px and multiplies line height by 1.2, so a value that wraps gets
        // roomier lines.
        valueView.setLineSpacing(2, 1.2f);
        // Width 0 with weight 1 gives the value all width left after the label, so long values
        // wrap instead of pushing the label aside.
        addView(valueView, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.TOP, 0, 8, 0, 8));
    }

    void setValue(CharSequence value) {
        valueView.setText(value);
        // A row hidden by its owner shows again once a value is set; null or empty text still
        // shows it, just blank.
        setVisibility(VISIBLE);
    }
}
