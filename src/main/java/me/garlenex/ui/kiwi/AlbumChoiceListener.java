/*
 * Passes album picks on to the camera view's option listener, dropping null or empty selections
 * and the reported size; nothing happens while no option listener is set.
 */
package me.garlenex.ui.kiwi;

import android.graphics.Point;

import java.util.List;

import me.garlenex.ui.camera.PhotoSelectFragment;

/**
 * pictures picked from the album go on like a photo taken
 */
class AlbumChoiceListener implements PhotoSelectFragment.PhotoSelectListener {
    private final CameraControlView view;

    AlbumChoiceListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void selectPic(List<String> path, Point size) {
        if (path != null && !path.isEmpty() && view.onOptionListener != null) {
            view.onOptionListener.onAlbumSelect(path);
        }
    }
}
