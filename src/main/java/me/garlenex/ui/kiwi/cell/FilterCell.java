/*
 * Builds a filter thumbnail with a caption underneath. The caller fills in the icon and name after
 * construction and marks the active filter with setCurrent, which is the only state the cell
 * shows.
 */
package me.garlenex.ui.kiwi.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class FilterCell extends LinearLayout {

    private ImageView icon;
    private TextView name;

    public FilterCell(Context context) {
        super(context);
        // The cell is 58 wide, a little wider than the 54-wide icon box added below, so
        // neighbouring icons do not touch.
        setLayoutParams(LayoutHelper.createLinear(58, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        RelativeLayout rl = new RelativeLayout(context);
        addView(rl, LayoutHelper.createLinear(54, 54));
        icon = new ImageView(context);
        // CENTER_INSIDE scales an oversized image down to fit but never enlarges a small one.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rl.addView(icon);
        name = new TextView(context);
        name.setTextColor(0xFFCDCACB);
        name.setTextSize(10);
        name.setTypeface(Theme.typeface);
        name.setLayoutParams(LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                0F, 6F, 0F, 0F));
        addView(name);
    }

    public void setIcon(int resources) {
        this.icon.setImageResource(resources);
    }

    public void setName(String key) {
        this.name.setText(key);
    }

    public void setCurrent(boolean current) {
        if (current) {
            // The highlight is set as the icon's background, behind the image, so the image itself
            // is unchanged. Passing false puts a transparent background back instead of leaving
            // the old highlight.
            icon.setBackgroundResource(R.mipmap.filter_background);
        } else {
            icon.setBackgroundResource(R.drawable.transparent);
        }
    }
}
