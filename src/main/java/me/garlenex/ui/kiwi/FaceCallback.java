/*
 * Hands the chosen sticker configuration straight to the face tracker; a change made while the
 * tracker is absent is ignored and not kept for later.
 */
package me.garlenex.ui.kiwi;

import com.draviria.tracker.bean.conf.StickerConfig;

import me.garlenex.ui.kiwi.view.StickerChangeListener;

/**
 * puts the picked face sticker on
 */
class FaceCallback implements StickerChangeListener {
    private final CameraControlView view;

    FaceCallback(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onStickerChanged(StickerConfig config) {
        if (view.kwTrackerWrapper != null) {
            view.kwTrackerWrapper.setSticker(config);
        }
    }
}
