package me.garlenex.ui.cells;

import android.view.View;

import me.garlenex.models.Profile;

/**
 * Click on a joined topic of a ProfileCell, passed on to the cell's listener.
 */
class ProfileTopicClickListener implements View.OnClickListener {

    private final ProfileCell cell;
    private final Profile.Topic topic;

    ProfileTopicClickListener(ProfileCell cell, Profile.Topic topic) {
        this.cell = cell;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (cell.listener != null) {
            cell.listener.onTopicClick(topic);
        }
    }
}
