package me.garlenex.ui.kiwi.view;

/**
 * told the list position of the sticker picked, so it can be kept
 */
public interface StickerHandler {
    void onStickerSelected(int position);
}
