package me.garlenex.ui.activities;

import android.content.Intent;
import android.provider.MediaStore;

import me.garlenex.ui.adapters.VideoListAdapter;
import me.garlenex.utils.Logger;

/**
 * VideoSelectActivity's adapter listener: a picked video goes to the screen's listener and the screen
 * closes; the take tile (the first, when shown) opens the system camera (the new video shows when the list
 * reloads on resume).
 */
class VideoAdapterClickListener implements VideoListAdapter.VideoListListener {
    private final VideoSelectActivity activity;

    VideoAdapterClickListener(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object data, int position, boolean takeVideo) {
        if (takeVideo && position == 0) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                activity.getParentActivity().startActivity(intent);
            } catch (Exception e) {
                Logger.logException("VideoSelectActivity", e);
            }
            return;
        }
        if (activity.itemClickListener != null) {
            activity.itemClickListener.click(data, position);
        }
        activity.finishFragment();
    }
}
