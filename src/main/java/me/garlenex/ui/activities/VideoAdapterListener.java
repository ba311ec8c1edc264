package me.garlenex.ui.activities;

import me.garlenex.ui.im.model.VideoEntity;

/**
 * Clicks on the rows of VideoAdapter: a local video, or the "take a video" tile.
 */
public interface VideoAdapterListener {
    void onVideoClick(VideoEntity video, int position);

    void onTakeClick();
}
