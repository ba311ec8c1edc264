/*
 * Shows stickers as image cells whose size depends on the StickerType fixed at construction: SMALL
 * cells are 70dp tall with 8dp padding, BIG ones 96dp with 6dp. Images load through the app's
 * Glide manager, and a click reports the sticker with the type's ordinal. Binding one of the last
 * three rows asks the listener for more. setData replaces the stickers and addData appends them
 * with a range insert.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.Sticker;
import me.garlenex.utils.AndroidUtilities;

/**
 * A grid page of stickers (MoveStickerLayout): small ones for the first set, big ones for the others.
 * A click gives the sticker and the page's type (StickerType ordinal); the last rows ask for more.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    public enum StickerType {
        SMALL, BIG
    }

    public interface OnStickerListener {
        void onClick(Sticker item, int type);

        void onLoadMore();
    }

    private final Context context;
    private final StickerType type;
    private final List<Sticker> items = new ArrayList<>();
    private OnStickerListener listener;

    public StickerAdapter(Context context, StickerType type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(OnStickerListener listener) {
        this.listener = listener;
    }

    public void setData(List<Sticker> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<Sticker> list) {
        if (list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The height is fixed and the width fills the grid column, so FIT_CENTER scales each
        // sticker inside the padded box.
        int size = AndroidUtilities.dp(type == StickerType.SMALL ? 70 : 96);
        int padding = AndroidUtilities.dp(type == StickerType.SMALL ? 8 : 6);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new StickerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        final Sticker sticker = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // dontAnimate turns off Glide's fade, so a recycled cell swaps images without a crossfade
        // from the previous sticker.
        ApplicationLoader.glideManager.load(sticker.getFilename()).dontAnimate().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // ordinal gives 0 for SMALL and 1 for BIG.
                    listener.onClick(sticker, type.ordinal());
                }
            }
        });
        // With 12 stickers this fires whenever position 9, 10 or 11 binds, so it can repeat for
        // one page; with three or fewer stickers every row triggers it.
        if (listener != null && position >= items.size() - 3) {
            listener.onLoadMore();
        }
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
