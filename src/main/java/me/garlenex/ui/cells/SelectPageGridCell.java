/*
 * Presents one grid option as a 34-by-34 centered label inside a full-width row 40 high. setCheck
 * applies the selected background and white text, and setDefaultBackgorund removes the background
 * and restores dark text. Neither runs in the constructor, so callers pick one on every bind.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

/**
 *
 * 选择页面条目
 *
 */
public class SelectPageGridCell extends LinearLayout {

    private TextView valueView;

    public SelectPageGridCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(-1,40));
        setGravity(Gravity.CENTER);
        valueView =new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(14);
        valueView.setTypeface(UiStyles.regularTypeface);
        addView(valueView,LayoutHelper.createLinear(34,34));
    }

    public void setValue(String content){
        valueView.setText(content);
    }

    public void setCheck(){
        valueView.setBackgroundResource(R.drawable.bg_gridpage_select);
        valueView.setTextColor(0xffffffff);
    }

    public void setDefaultBackgorund(){
        // Resource id 0 removes the background entirely instead of setting a gray one.
        valueView.setBackgroundResource(0);
        valueView.setTextColor(0xff494951);
    }
}
