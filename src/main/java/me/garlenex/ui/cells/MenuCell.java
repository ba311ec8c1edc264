/*
 * A pressable menu row holding a single text label, a check icon pinned to the trailing edge, and
 * a thin divider along the row. setText sets the label and setCheck shows or hides the icon.
 * showLine and hideLine switch the divider between visible and gone.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class MenuCell extends RelativeLayout {

    private TextView textView;
    private DividerSmallCell line;
    private ImageView iconView;

    public MenuCell(Context context) {
        super(context);
        setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView.setTextSize(16);
        textView.setTypeface(Theme.regularTypeface);
        // The label gets a fixed height of 46 and is vertically centered in the row, so the row is
        // about that tall.
        LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 46);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(textView, layoutParams);
        iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.ic_me_select);
        iconView.setVisibility(View.GONE);
        // The icon starts hidden and has a 10-unit outer margin, keeping it off the row edge.
        LayoutParams iconParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 10, 0);
        iconParams.addRule(CENTER_VERTICAL);
        // The trailing edge flips with layout direction: the icon goes to the left for
        // right-to-left locales and to the right otherwise.
        iconParams.addRule(LocaleController.isRTL ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        addView(iconView, iconParams);
        line = new DividerSmallCell(context);
        addView(line, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1, 12));
    }


    public void showLine() {
        // The divider is only switched on from GONE, so one set to INVISIBLE elsewhere stays
        // invisible.
        if (line.getVisibility() == GONE) {
            line.setVisibility(VISIBLE);
        }
    }
    public void setCheck(boolean ischeck){
        if(ischeck) {
            iconView.setVisibility(View.VISIBLE);
        }else{
            iconView.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void hideLine() {
        // The divider is only switched off from VISIBLE, so an INVISIBLE divider keeps taking up
        // its space.
        if (line.getVisibility() == VISIBLE) {
            line.setVisibility(GONE);
        }
    }
}
