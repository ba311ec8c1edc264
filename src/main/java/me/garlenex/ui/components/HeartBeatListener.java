package me.garlenex.ui.components;

/**
 * Told by HeartBeatView when a heart sent from the hi button has reached the person's face.
 */
public interface HeartBeatListener {
    void onBeat(int userId);
}
