package me.garlenex.ui.cells;

import me.garlenex.models.RecommentTopic;

/**
 * Told when one of the followed topics in a NearbyTopicHeaderCell is clicked.
 */
public interface TopicClickListener {
    void onTopicClick(RecommentTopic topic);
}
