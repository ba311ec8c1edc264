/*
 * Builds a toast body: centered white text inside a padded, rounded, mostly opaque black
 * background. setContent only replaces the text.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Content of a custom toast: one message on a dark rounded background.
 */
public class CustomToastCell extends LinearLayout {

    private TextView contentView;

    public CustomToastCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xcc, so the content behind shows through slightly.
        background.setColor(0xcc000000);
        background.setCornerRadius(AndroidUtilities.dp(6));
        setBackgroundDrawable(background);
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(10));
        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(0xffffffff);
        contentView.setGravity(Gravity.CENTER);
        // The text wraps its content and the cell centers it, so the padding sets the margin
        // around the message.
        addView(contentView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }
}
