/*
 * Builds one square, tappable level button: level 0 shows an icon and any other level shows its
 * number as white text. The selected state is shown only by swapping the inner box's background.
 */
package me.garlenex.ui.kiwi.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class BeautyCell extends LinearLayout {


    private LinearLayout content;

    public BeautyCell(Context context, final int level, final LevelSelectListener listener) {
        super(context);
        setGravity(Gravity.CENTER);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundResource(R.drawable.bg_beauty_select);
        // The click target is the inner 46-by-46 box, not the whole cell, so taps on the cell area
        // around it are not handled here.
        content.setOnClickListener(new BeautyCellClickListener(this, listener, level));
        addView(content,LayoutHelper.createLinear(46,46));
        if(level == 0){
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.mipmap.ic_beauty_none);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content.addView(icon,LayoutHelper.createLinear(24,24));
        }else{
            TextView tv_text = new TextView(context);
            // Concatenation turns the int into text, so level 3 shows "3".
            tv_text.setText("" + level);
            tv_text.setTypeface(Theme.typeface);
            tv_text.setTextSize(18);
            tv_text.setTextColor(Color.WHITE);
            content.addView(tv_text,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        }
    }
    public void checked(){
        // checked and unChecked keep no flag of their own; calling either one twice just sets the
        // same background again.
        content.setBackgroundResource(R.drawable.bg_beauty_select_pink);
    }
    public void unChecked(){
        content.setBackgroundResource(R.drawable.bg_beauty_select);
    }
}
