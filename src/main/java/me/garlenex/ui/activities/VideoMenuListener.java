/*
 * Handles clicks on the screen's action bar items. Only id -1, which this listener treats as the
 * back button, closes the screen; any other id is ignored.
 */
package me.garlenex.ui.activities;

import me.garlenex.ui.base.ActionBar;

/**
 * VideoSelectActivity's action bar: the back button closes the screen.
 */
class VideoMenuListener implements ActionBar.ActionBarItemClickListener {
    private final VideoSelectActivity activity;

    VideoMenuListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int id) {
        if (id == -1) {
            activity.finishFragment();
        }
    }
}
