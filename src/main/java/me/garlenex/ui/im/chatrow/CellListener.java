/*
 * A Glide target for one video row's thumbnail. Once the bitmap loads, it is shown in the row's
 * image view and stored in the shared bitmap cache under the local thumbnail path. The row's item
 * listener is then told that drawing is done.
 */
package me.garlenex.ui.im.chatrow;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.util.BitmapCache;

/**
 * Receives the loaded thumbnail of a video row: shows it, caches it under its local path and tells the list.
 */
class CellListener extends SimpleTarget<Bitmap> {

    private final EaseNewChatRowVideo row;
    private final ImageView imageView;
    private final String localThumb;
    private final ChatMessage message;

    CellListener(EaseNewChatRowVideo row, ImageView imageView, String localThumb, ChatMessage message) {
        this.row = row;
        this.imageView = imageView;
        this.localThumb = localThumb;
        this.message = message;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // A null bitmap changes nothing: there is no view, cache or listener update.
        if (resource != null) {
            imageView.setImageBitmap(resource);
            // Keyed by localThumb, so a later lookup by the same path can reuse this bitmap
            // instead of loading it again.
            BitmapCache.getInstance().put(localThumb, resource);
            if (row.itemListener != null) {
                row.itemListener.onDrawDoned(message);
            }
        }
    }
}
