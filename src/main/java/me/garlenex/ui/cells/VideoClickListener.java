package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on a MomentVideoCell: its play listener plays the video.
 */
class VideoClickListener implements View.OnClickListener {

    private final MomentVideoCell cell;

    VideoClickListener(MomentVideoCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        if (cell.onListener != null) {
            cell.onListener.onVideoPlay();
        }
    }
}
