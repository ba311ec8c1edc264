/*
 * Feeds a RecyclerView with emoji GIF results, where callers replace or extend the backing list
 * through setList and addList, and each call redraws the whole list. Every row is an EmojiGifCell,
 * and binding passes the item at that position to the holder's setData. The holder also receives
 * this adapter, which lets it reach the listener given to setListener.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.GiphyEmojiModel;
import me.garlenex.ui.base.LayoutHelper;

public class EmojiSearchAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
    private Context context;
    private List<GiphyEmojiModel> items;
    EmojiSearchListener listener;

    public void setListener(EmojiSearchListener listener) {
        this.listener = listener;
    }

    public EmojiSearchAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list is ignored and leaves the current items on screen; otherwise the contents are
     * swapped in place, so the list created in the constructor stays the one in use.
     */
    public void setList(List<GiphyEmojiModel> list) {
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items, so two calls with 10 items each give 20 rows; null is
     * ignored.
     */
    public void addList(List<GiphyEmojiModel> list) {
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EmojiViewHolder(this, new EmojiGifCell(context));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class EmojiGifCell extends LinearLayout {
        ImageView imageView;
        public EmojiGifCell(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            imageView = new ImageView(context);
            // The grey fill marks the 100 by 100 box while it is empty and around any GIF that
            // does not fill it.
            imageView.setBackgroundColor(0xffeeeeee);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, LayoutHelper.createLinear(100, 100));
        }

        public void setResource(String url) {
            // Loads the URL as an animated GIF and hands the load listener this cell.
            ApplicationLoader.glideManager.load(url).asGif().listener(new GifLoadListener(this)).into(imageView);
        }
    }
}
