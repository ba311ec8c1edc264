package me.garlenex.ui.cells;

import me.garlenex.models.Profile;

/**
 * Listener of a ProfileCell: a click on one of the topics or groups the person has joined.
 */
public interface ProfileCellListener {
    void onTopicClick(Profile.Topic topic);

    void onGroupClick(Profile.Group group);
}
