/*
 * Shows one selectable option as a centered label, 80 by 34 in size. The label switches between a
 * checked look, with a pink background and white text, and a default look, with a gray background
 * and dark text. The constructor sets neither look, so each bind should call setCheck or
 * setDefaultBackGround after setValue.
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
public class SelectPageCell extends LinearLayout {

    private TextView valueView;

    public SelectPageCell(Context context) {
        super(context);
        valueView =new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(14);
        valueView.setTypeface(UiStyles.regularTypeface);
        addView(valueView,LayoutHelper.createLinear(80,34,10,0,10,0));
    }

    public void setValue(String content){
        valueView.setText(content);
    }

    public void setCheck(){
        valueView.setBackgroundResource(R.drawable.bg_page_select_pink);
        valueView.setTextColor(0xffffffff);
    }

    public void setDefaultBackGround(){
        valueView.setBackgroundResource(R.drawable.bg_page_select_gray);
        valueView.setTextColor(0xff494951);
    }
}
