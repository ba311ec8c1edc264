/*
 * On a beauty level pick, only the tapped cell in the view's list is checked and the rest are
 * unchecked, then the level goes to the beauty listener.
 */
package me.garlenex.ui.kiwi.view;

import android.view.View;

import me.garlenex.ui.kiwi.cell.BeautyCell;
import me.garlenex.ui.kiwi.cell.LevelSelectListener;

/**
 * marks the picked beauty level and passes it on as 20 per level
 */
class BeautyCellListener implements LevelSelectListener {
    private final BeautyView view;

    BeautyCellListener(BeautyView view) {
        this.view = view;
    }

    @Override
    public void onLevelSelect(View cell, int level) {
        for (BeautyCell c : view.list) {
            if (c == cell) {
                c.checked();
            } else {
                c.unChecked();
            }
        }
        if (view.onBeautyListener != null) {
            // Level 3 gives 3 * 20 = 60.
            view.onBeautyListener.onBeautyChange(level * 20);
        }
    }
}
