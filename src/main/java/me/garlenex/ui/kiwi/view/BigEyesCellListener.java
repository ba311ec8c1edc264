/*
 * Sends a picked big-eye level to the beauty listener as level * 33, so level 3 gives 99; no cell
 * is marked here.
 */
package me.garlenex.ui.kiwi.view;

import android.view.View;

import me.garlenex.ui.kiwi.cell.LevelSelectListener;

/**
 * passes the picked big-eye level on as 33 per level
 */
class BigEyesCellListener implements LevelSelectListener {
    private final BigEyesView view;

    BigEyesCellListener(BigEyesView view) {
        this.view = view;
    }

    @Override
    public void onLevelSelect(View cell, int level) {
        if (view.onBeautyListener != null) {
            view.onBeautyListener.onEyeChange(level * 33);
        }
    }
}
