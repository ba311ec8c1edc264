/*
 * Builds a horizontal settings row: a text column with the title and a subtitle hidden until set,
 * then a value, an arrow and a switch. The constructor adds every widget up front, and later calls
 * only change text or visibility, so what shows depends on which setters ran. setChecked turns the
 * row into switch mode for good, since nothing here shows the arrow or value again. The switch
 * cannot be tapped itself, so the row's owner flips it through setChecked and reads it back with
 * getChecked.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * Row of a settings screen: a title, then either a value and an arrow, or an on/off switch once setChecked is called.
 * A subtitle under the title is shown when set.
 */
public class SettingCell extends LinearLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView valueView;
    private ImageView arrowView;
    private Switch checkView;

    public SettingCell(Context context, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AndroidUtilities.dp(50));
        // The list selector background gives the whole row pressed-state feedback.
        setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(8), AndroidUtilities.dp(15), AndroidUtilities.dp(8));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all space left by value, arrow and switch,
        // so a long title ellipsizes instead of pushing them off the row.
        addView(textLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff242427);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Text alignment follows the app's LocaleController RTL flag; the arrow picks its mirrored
        // picture by the same flag.
        titleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        titleView.setText(title);
        textLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(13);
        subTitleView.setTextColor(0xff8f8f94);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        subTitleView.setVisibility(GONE);
        textLayout.addView(subTitleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextSize(14);
        valueView.setTextColor(0xff8f8f94);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        // Capped at 200 dp and kept to one line so a long value cannot squeeze the title away.
        valueView.setMaxWidth(AndroidUtilities.dp(200));
        addView(valueView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 5, 0));

        arrowView = new ImageView(context);
        arrowView.setImageResource(LocaleController.isRTL ? R.mipmap.ic_arrow_rtl : R.mipmap.ic_arrow);
        addView(arrowView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        checkView = new Switch(context);
        // Neither clickable nor focusable, so taps reach the row itself; the checked state changes
        // only through setChecked.
        checkView.setClickable(false);
        checkView.setFocusable(false);
        checkView.setVisibility(GONE);
        addView(checkView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        // Null or empty text hides the subtitle so it takes no height.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    /**
     * Puts the subtitle where the title starts, with a small gap above it.
     */
    public void setSubTitleInitMargin() {
        // The cast holds because the subtitle sits in textLayout, a LinearLayout.
        LayoutParams params = (LayoutParams) subTitleView.getLayoutParams();
        params.topMargin = AndroidUtilities.dp(4);
        params.leftMargin = 0;
        params.rightMargin = 0;
        // Setting the params back is what makes the new margins take effect on the next layout.
        subTitleView.setLayoutParams(params);
    }

    /**
     * Most lines the subtitle may take.
     */
    public void setMaxLengthValue(int lines) {
        subTitleView.setMaxLines(lines);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }

    public void setChecked(boolean checked) {
        // Hiding arrow and value here means a row never shows a value and a switch together.
        arrowView.setVisibility(GONE);
        valueView.setVisibility(GONE);
        checkView.setVisibility(VISIBLE);
        checkView.setChecked(checked);
    }

    public boolean getChecked() {
        // Reads the switch even while it is hidden, so a row where setChecked never ran returns
        // false.
        return checkView.isChecked();
    }
}
