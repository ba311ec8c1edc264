package me.garlenex.ui.kiwi.cell;

/**
 * told which difficulty level was picked in the camera's "more" menu
 */
public interface LevelClickListener {
    /**
     * The level arrives as the menu gives it. Nothing here checks its range.
     */
    void onLevelClick(int level);
}
