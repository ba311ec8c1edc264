package me.garlenex.ui.cells;

/**
 * Told when the video of a MomentVideoCell is clicked to play.
 */
public interface OnVideoPlayListener {
    void onVideoPlay();
}
