package me.garlenex.ui.activities;

/**
 * Told which local video the user picked in VideoSelectActivity (the object is a VideoEntity).
 */
public interface OnVideoItemClickListener {
    void click(Object object, int pos);
}
