package me.garlenex.ui.cells;

/**
 * Told when "take a moment" of GroupProfileHeadView is tapped.
 */
public interface MomentTouchListener {
    void onTakeMoment();
}
