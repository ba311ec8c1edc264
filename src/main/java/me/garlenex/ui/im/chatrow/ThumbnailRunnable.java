/*
 * Refetches one video message's thumbnail. It first puts the shared default picture into the
 * bitmap cache under the thumbnail's local path, then asks the chat SDK to download the thumbnail
 * again.
 */
package me.garlenex.ui.im.chatrow;

import android.graphics.BitmapFactory;

import com.hyphenate.chat.EMClient;

import me.garlenex.R;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.util.BitmapCache;

/**
 * Fetches again the thumbnail of a video whose download failed; meanwhile the default image stands in the cache.
 */
class ThumbnailRunnable implements Runnable {

    private final EaseNewChatRowVideo row;
    private final String localThumb;
    private final ChatMessage message;

    ThumbnailRunnable(EaseNewChatRowVideo row, String localThumb, ChatMessage message) {
        this.row = row;
        this.localThumb = localThumb;
        this.message = message;
    }

    @Override
    public void run() {
        // The default bitmap is decoded once and kept in a static field shared with image rows;
        // later runs reuse it.
        if (EaseChatRowImage.defaultImage == null) {
            EaseChatRowImage.defaultImage = BitmapFactory.decodeResource(row.context.getResources(), R.mipmap.ease_default_img);
        }
        // Cached before the download request, so the path already has a picture while the
        // thumbnail is fetched.
        BitmapCache.getInstance().put(localThumb, EaseChatRowImage.defaultImage);
        EMClient.getInstance().chatManager().downloadThumbnail(message.getEMMessage());
    }
}
