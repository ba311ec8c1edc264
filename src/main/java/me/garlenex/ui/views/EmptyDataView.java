/*
 * Shows a centered placeholder made of an image, an optional title and a subtitle stacked
 * vertically. The constructor fills in a default image and a localized no-data subtitle and leaves
 * the title hidden. The three setters each replace or hide one part on its own, and can be called
 * again at any time.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class EmptyDataView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;

    public EmptyDataView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Sets frame-style params on itself, so it is centered when added to a FrameLayout without
        // params; params passed to addView by the parent replace these.
        setLayoutParams(LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.mipmap.ic_empty);
        addView(imageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 10f));

        titleView = new TextView(context);
        titleView.setTextColor(0xff8f8f94);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(24);
        titleView.setTypeface(UiStyles.regularTypeface);
        // Stays hidden until setTitle receives non-empty text.
        titleView.setVisibility(GONE);
        addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50f, 0f, 50f, 10f));
        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(0xffd8d8e1);
        subtitleView.setTextSize(16);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setLineSpacing(2, 1.2f);
        subtitleView.setTypeface(UiStyles.regularTypeface);
        subtitleView.setText(LocaleController.getString(R.string.no_data));
        addView(subtitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50f, 0f, 50f, 0f));
    }

    public void setImage(int resid) {
        // A resource id of 0 hides the image instead of loading it, so callers can drop the image
        // entirely.
        if (resid == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(resid);
        }
    }

    public void setTitle(String title) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one collapses the
        // title with GONE and frees its space.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

}
