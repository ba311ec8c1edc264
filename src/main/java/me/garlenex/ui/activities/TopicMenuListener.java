package me.garlenex.ui.activities;

import me.garlenex.ui.base.ActionBar;

/**
 * The action bar of TopicSubClassityActivity: back closes the screen, the add button (101) opens a new post in the
 * screen's topic.
 */
class TopicMenuListener implements ActionBar.ActionBarMenuOnItemClick {

    private final TopicSubClassityActivity activity;

    TopicMenuListener(TopicSubClassityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int id) {
        if (id == -1) {
            activity.finishFragment();
        } else if (id == 101) {
            activity.presentFragment(TopicCreateActivity.instance(activity.topicTypeId));
        }
    }
}
