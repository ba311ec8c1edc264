/*
 * Shows one cell per image URL, each cell an ImageView built in code rather than from a layout
 * file. setList replaces the whole data set, and every bind loads its URL through the app's shared
 * Glide manager.
 */
package me.garlenex.ui.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;

/**
 * 表情包详情: 包中每个表情图片(以 url 给出)一格.
 */
public class ExpressionDetialAdapter extends RecyclerView.Adapter<ExpressionDetialAdapter.ImageHolder> {

    private final Context context;
    private final List<String> images = new ArrayList<>();

    public ExpressionDetialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * show until setList runs again. A null list simply empties the cells, and
     * notifyDataSetChanged then redraws all of them.
     */
    public void setList(List<String> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = AndroidUtilities.dp(8);
        imageView.setPadding(padding, padding, padding, padding);
        // Each cell fills the parent's width at a fixed 80dp height with 8dp padding on every
        // side, so the picture is fitted into about 64dp of height.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(80)));
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // The default picture shows until the URL's image arrives; into() replaces any earlier
        // load on a recycled view.
        ApplicationLoader.glideManager.load(images.get(position)).placeholder(R.mipmap.ease_default_img).into(imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
