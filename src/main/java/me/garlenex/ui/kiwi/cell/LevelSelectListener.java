package me.garlenex.ui.kiwi.cell;

import android.view.View;

/**
 * told which level cell was picked
 */
public interface LevelSelectListener {
    void onLevelSelect(View cell, int level);
}
