/*
 * Sends a picked thin-face level to the beauty listener as level * 33, so level 2 gives 66; with
 * no listener the pick is dropped.
 */
package me.garlenex.ui.kiwi.view;

import android.view.View;

import me.garlenex.ui.kiwi.cell.LevelSelectListener;

/**
 * passes the picked thin-face level on as 33 per level
 */
class FaceLiftCellListener implements LevelSelectListener {
    private final FaceLiftView view;

    FaceLiftCellListener(FaceLiftView view) {
        this.view = view;
    }

    @Override
    public void onLevelSelect(View cell, int level) {
        if (view.onBeautyListener != null) {
            view.onBeautyListener.onThinFaceChange(level * 33);
        }
    }
}
