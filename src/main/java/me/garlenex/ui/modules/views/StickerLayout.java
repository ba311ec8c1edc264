/*
 * Places sticker images over the status at positions given relative to the screen centre, loading
 * their images only while resumed. setStickers creates one ImageView for each sticker whose
 * position list has at least four values and skips the rest. resume walks the sticker list again,
 * skipping the same entries, so the j-th view pairs with the j-th placed sticker, and loads a GIF
 * or a bitmap depending on the URL's extension. pause blanks every view with a transparent
 * drawable, and destory also drops the views; setStickers must run before resume or pause.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.components.GifView;
import me.garlenex.utils.AndroidUtilities;

public class StickerLayout extends FrameLayout {

    private final Context mContext;
    private List<Status.StatusSticker> mStickers;
    private final List<Object> stickers;

    public StickerLayout(Context context) {
        super(context);
        mContext = context;
        stickers = new ArrayList<>();
    }

    public void setStickers(List<Status.StatusSticker> stickers) {
        mStickers = stickers;
        for (int i = 0; i < mStickers.size(); i++) {
            List<Float> position = mStickers.get(i).getPosition();
            if (position != null && position.size() >= 4) {
                int halfHeight = AndroidUtilities.getRealScreenSize().y / 2;
                int halfWidth = AndroidUtilities.getRealScreenSize().x / 2;
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Values 0 and 1 are width and height truncated to int; values 2 and 3 are offsets
                // from the screen centre, so on a 1080x1920 screen an offset of (-100, 50) places
                // the view at x 440, y 1010.
                addView(iv, new FrameLayout.LayoutParams(position.get(0).intValue(), position.get(1).intValue()));
                iv.setX(position.get(2) + halfWidth);
                iv.setY(position.get(3) + halfHeight);
                this.stickers.add(iv);
            }
        }
    }

    public void resume() {
        int j = 0;
        // j counts only the views created, keeping pairing right when stickers without a usable
        // position were skipped in setStickers.
        for (int i = 0; i < mStickers.size() && j < stickers.size(); i++) {
            List<Float> position = mStickers.get(i).getPosition();
            if (position == null || position.size() < 4) {
                continue;
            }
            ImageView iv = (ImageView) stickers.get(j++);
            // Lowercasing makes ".GIF" match as well as ".gif".
            if (mStickers.get(i).getUrl().toLowerCase().endsWith(".gif")) {
                ApplicationLoader.glideManager.load(mStickers.get(i).getUrl()).asGif().into(iv);
            } else {
                ApplicationLoader.glideManager.load(mStickers.get(i).getUrl()).asBitmap().into(iv);
            }
        }
    }

    public void pause() {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) instanceof ImageView) {
                ((ImageView) stickers.get(i)).setImageResource(R.drawable.transparent);
            } else {
                ((GifView) stickers.get(i)).setPause(true);
            }
        }
    }

    public void destory() {
        pause();
        stickers.clear();
        removeAllViews();
    }

}
