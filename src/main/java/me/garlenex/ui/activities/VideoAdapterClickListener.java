package me.garlenex.ui.activities;

import android.content.Intent;
import android.provider.MediaStore;

import me.garlenex.ui.im.model.VideoEntity;
import me.garlenex.utils.Logger;

/**
 * VideoSelectActivity's adapter listener: a picked video goes to the screen's listener and the screen
 * closes; the take tile opens the system camera (the new video shows when the list reloads on resume).
 */
class VideoAdapterClickListener implements VideoAdapterListener {
    private final VideoSelectActivity activity;

    VideoAdapterClickListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoClick(VideoEntity video, int position) {
        if (activity.itemClickListener != null) {
            activity.itemClickListener.click(video, position);
        }
        activity.finishFragment();
    }

    @Override
    public void onTakeClick() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            activity.getParentActivity().startActivity(intent);
        } catch (Exception e) {
            Logger.logException("VideoSelectActivity", e);
        }
    }
}
