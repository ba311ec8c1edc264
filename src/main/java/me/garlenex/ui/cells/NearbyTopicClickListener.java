/*
 * Ties one topic to a click: each instance keeps the topic given at construction and hands it to
 * the listener, so every topic view needs its own instance.
 */
package me.garlenex.ui.cells;

import android.view.View;

import me.garlenex.models.RecommentTopic;

/**
 * Click on one followed topic of a NearbyTopicHeaderCell: the listener gets that topic.
 */
class NearbyTopicClickListener implements View.OnClickListener {

    private final NearbyTopicHeaderCell cell;
    private final TopicClickListener listener;
    private final RecommentTopic topic;

    NearbyTopicClickListener(NearbyTopicHeaderCell cell, TopicClickListener listener, RecommentTopic topic) {
        this.cell = cell;
        this.listener = listener;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is dropped without effect.
        if (listener != null) {
            listener.onTopicClick(topic);
        }
    }
}
