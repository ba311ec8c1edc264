/*
 * Shows each Cover as a full-width, 70dp-tall image cropped to fill. The image is loaded from the
 * cover's url through the app's shared Glide manager.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.Cover;
import me.garlenex.utils.AndroidUtilities;

/**
 * The covers of the group types, each a picture loaded from its url.
 */
public class CoverListAdapter extends CellAdapter {

    public CoverListAdapter(Context context) {
        super(context);
    }

    @Override
    public View setViewCell(int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(70)));
        return imageView;
    }

    @Override
    public void setData(Object data, View view, int position) {
        Cover cover = (Cover) data;
        ImageView imageView = (ImageView) view;
        if (cover != null) {
            // dontAnimate skips Glide's fade-in, so a recycled row swaps pictures at once. A null
            // row clears the image, so the view doesn't keep the previous cover.
            ApplicationLoader.glideManager.load(cover.getUrl()).dontAnimate().into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
