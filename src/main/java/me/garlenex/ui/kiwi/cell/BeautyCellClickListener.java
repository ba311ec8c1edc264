/*
 * Reports a tap on a beauty cell to the level listener, with the cell and the level fixed at
 * construction; with no listener the tap does nothing.
 */
package me.garlenex.ui.kiwi.cell;

import android.view.View;

class BeautyCellClickListener implements View.OnClickListener {
    private final BeautyCell cell;
    private final LevelSelectListener listener;
    private final int level;

    BeautyCellClickListener(BeautyCell cell, LevelSelectListener listener, int level) {
        this.cell = cell;
        this.listener = listener;
        this.level = level;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLevelSelect(cell, level);
        }
    }
}
