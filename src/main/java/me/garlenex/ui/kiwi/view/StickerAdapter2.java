/*
 * Shows each sticker config as a 60 dp image: the none entry from a local icon, the others loaded
 * from the control's thumb URL plus the config's thumb. A tap on a downloaded sticker goes to the
 * change listener and the sticker handler. A tap on one not downloaded starts a download through
 * FaceControl, which is given this adapter's handler.
 */
package me.garlenex.ui.kiwi.view;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;

/**
 * FaceControl's grid of sticker packs; a tap on a loaded pack picks it, on another starts its download
 */
class StickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FaceControl control;
    private final List<StickerConfig> data;
    /**
     * Tied to the looper of the thread that builds the adapter, and passed with each download so
     * results can be posted back to it.
     */
    private final Handler handler = new Handler();

    StickerAdapter2(FaceControl control, List<StickerConfig> data) {
        this.control = control;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(60)));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerConfig config = data.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // Compared by reference with the NO_STICKER constant.
        if (config == StickerConfig.NO_STICKER) {
            imageView.setImageResource(R.mipmap.ic_beauty_none);
        } else {
            ApplicationLoader.glideManager.load(control.getThumbUrl() + config.getThumb()).into(imageView);
        }
        // A sticker that is loading is faded to 40% and its taps are ignored until loading ends.
        imageView.setAlpha(control.isLoading(config) ? 0.4f : 1f);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control.isLoading(config)) {
                    return;
                }
                // Both callbacks get the tap, and the handler also gets the list position.
                if (config.isDownloaded()) {
                    if (control.onStickerChangeListener != null) {
                        control.onStickerChangeListener.onStickerChanged(config);
                    }
                    if (control.iStickerHandler != null) {
                        control.iStickerHandler.onStickerSelected(position);
                    }
                } else {
                    // A tap on a sticker not yet downloaded selects nothing; it only starts the
                    // download.
                    control.startDownloadTicket(config, handler, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
