/*
 * Saves the chosen sticker's list position in preferences under the key camera_sticker_position,
 * so it outlasts this screen.
 */
package me.garlenex.ui.kiwi;

import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.kiwi.view.StickerHandler;

/**
 * keeps the position of the picked face sticker
 */
class FaceSelectListener implements StickerHandler {
    private final CameraControlView view;

    FaceSelectListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onStickerSelected(int position) {
        PrefsHelper.setInteger("camera_sticker_position", position);
    }
}
