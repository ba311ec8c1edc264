package me.garlenex.ui.kiwi.view;

import com.draviria.tracker.bean.conf.StickerConfig;

/**
 * told which face sticker was picked (StickerConfig.NO_STICKER for none)
 */
public interface StickerChangeListener {
    void onStickerChanged(StickerConfig config);
}
