/*
 * Passes the level chosen in the popup on unchanged to the view's level click listener, if one is
 * set.
 */
package me.garlenex.ui.kiwi;

import me.garlenex.ui.kiwi.view.CameraMorePopup;

/**
 * passes the difficulty picked in the "more" menu on
 */
class CameraMorePopupListener implements CameraMorePopup.LevelListener {
    private final CameraControlView view;

    CameraMorePopupListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onLevel(int level) {
        if (view.onLevelClickListener != null) {
            view.onLevelClickListener.onLevelClick(level);
        }
    }
}
