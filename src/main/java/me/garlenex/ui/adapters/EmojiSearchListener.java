package me.garlenex.ui.adapters;

import me.garlenex.models.GiphyEmojiModel;

/**
 * A click on a GIF of EmojiSearchAdapter.
 */
public interface EmojiSearchListener {
    void onClick(GiphyEmojiModel model);
}
