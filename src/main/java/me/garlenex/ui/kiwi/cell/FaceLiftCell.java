/*
 * Builds a vertical icon-over-title button that passes its level and listener to a click handler.
 * The caller can swap the icon afterwards, for example to show a pressed state.
 */
package me.garlenex.ui.kiwi.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class FaceLiftCell extends LinearLayout {

    /**
     * Kept as a field so setImageSource can replace the icon after construction.
     */
    private ImageView imageView;

    public FaceLiftCell(Context context, int icon, String title, final int level, final LevelSelectListener onBeautyListener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // The inner layout fills the cell, so a tap anywhere inside it reaches the click handler.
        content.setOnClickListener(new FaceLiftCellClickListener(this, onBeautyListener, level));
        addView(content,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(icon);
        content.addView(imageView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTypeface(Theme.typeface);
        tv_title.setTextSize(10);
        tv_title.setTextColor(0xFFCDCACB);
        content.addView(tv_title,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 0F, 6F, 0F, 0F));
    }

    public void setImageSource(int resources) {
        // Only the image changes; the title and level given to the constructor stay fixed for the
        // cell's lifetime.
        imageView.setImageResource(resources);
    }
}
