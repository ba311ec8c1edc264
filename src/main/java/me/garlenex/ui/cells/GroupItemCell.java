/*
 * Builds a small category tile in code: a 70 by 70 box with an icon centred near its top and a
 * caption centred beneath it. init creates both views once from every constructor, and setData
 * fills them, first the icon resource and then the caption.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

/**
 * 群组item分类Cell
 */

public class GroupItemCell extends LinearLayout {
    private TextView title;
    private ImageView img;

    public GroupItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupItemCell(Context context) {
        super(context);
        init(context);
    }

    public GroupItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(0xffffffff);

        RelativeLayout linear = new RelativeLayout(context);
        addView(linear, LayoutHelper.createLinear(70, 70));

        img = new ImageView(context);
        // The id lets the caption be placed BELOW the icon with a relative rule; without it that
        // rule would have nothing to anchor to.
        img.setId(R.id.group_cover_img);

        // A fixed 36 by 32 icon slot, centred horizontally in the 70-wide box.
        RelativeLayout.LayoutParams imgParams = LayoutHelper.createRelative(36, 32,0,10,0,0);
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linear.addView(img, imgParams);

        title = new TextView(context);
        title.setTextSize(12);
        title.setTextColor(0xffb8b8b4);
        title.setTypeface(Theme.regularTypeface);

        //设置内容居中
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        //设置左上右下的边距
        params.setMargins(0,AndroidUtilities.dp(6),0,0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, img.getId());

        linear.addView(title, params);
    }



    /**
     * Null and empty captions both become "", so the TextView never receives null.
     */
    public void setTitle(String t) {
        if (TextUtils.isEmpty(t)) {
            t = "";
        }
        title.setText(t);
    }


    public void setData(int imgId,String title) {
        setBackImg(imgId);
        setTitle(title);
    }

    public void setBackImg(int imgId) {
        // The drawable is set as the background, not as the image source, so it is stretched to
        // fill the 36 by 32 slot rather than scaled by a scale type.
        img.setBackgroundResource(imgId);
    }
}
