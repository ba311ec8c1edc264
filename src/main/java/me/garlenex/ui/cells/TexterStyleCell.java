package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

/**
 * One text style choice of the text editor: its icon, and a check mark when chosen.
 */
public class TexterStyleCell extends FrameLayout {

    private ImageView imageView;
    private ImageView checkView;

    public TexterStyleCell(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
        checkView = new ImageView(context);
        checkView.setImageResource(R.mipmap.ic_me_select);
        checkView.setVisibility(GONE);
        addView(checkView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Icon of the style, a picture resource.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setCheck(boolean check) {
        checkView.setVisibility(check ? VISIBLE : GONE);
    }
}
