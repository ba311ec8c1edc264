/*
 * Shows a vertical call-screen button: a 60-unit round image with a small white caption below it.
 * setImg sets the icon itself, while setSelect sets the circle's background resource behind it, so
 * a selected state can be shown without replacing the icon.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.CircleImageView;

public class CallCell extends LinearLayout {

    private final CircleImageView circleImageView;
    private final TextView txt;

    public CallCell(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        circleImageView = new CircleImageView(context);
        addView(circleImageView, LayoutHelper.createLinear(60, 60));

        txt = new TextView(context);
        txt.setTextColor(Color.WHITE);
        txt.setTextSize(12);
        addView(txt, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 15f, 0f, 0f));
    }

     public void setImg(int res){
         circleImageView.setImageResource(res);
     }

     public void setText(String str){
         txt.setText(str);
     }

     public void setSelect(int res){
         circleImageView.setBackgroundResource(res);
     }

}
