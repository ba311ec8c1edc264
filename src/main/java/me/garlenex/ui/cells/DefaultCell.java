/*
 * Stacks an image above a gray line of text, both centered, with 40 dp of padding above and below.
 * Callers supply the picture and the text, and can drop the picture.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Empty-state cell: a picture above a line of text ("no data", "no moment", ...).
 */
public class DefaultCell extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public DefaultCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, AndroidUtilities.dp(40), 0, AndroidUtilities.dp(40));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Until setDefaultImage is called the image view has no picture, so only the text shows.
        addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(0xff8f8f94);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 15, 20, 0));
    }

    public void setDefaultImage(int resId) {
        imageView.setImageResource(resId);
        // Making the image visible again undoes an earlier hideView, so the order of these two
        // calls decides whether the picture shows.
        imageView.setVisibility(VISIBLE);
    }

    public void setDefaultText(String text) {
        textView.setText(text);
    }

    /**
     * Shows the text only, without the picture.
     */
    public void hideView() {
        imageView.setVisibility(GONE);
    }
}
