/*
 * Reads taps for the camera view, with takeLayout's visibility as the mode. While takeLayout is
 * hidden, a single tap closes the panels. While it shows, a double tap switches the camera.
 */
package me.garlenex.ui.kiwi;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * a double tap turns the camera round; a tap closes an open panel
 */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final CameraControlView view;

    DoubleTapListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!view.takeLayout.isShown()) {
            view.hideControl();
            return true;
        }
        // Returning false leaves a single tap unhandled while takeLayout shows.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.onOptionListener != null && view.takeLayout.isShown()) {
            view.onOptionListener.onSwitch();
        }
        // A double tap is consumed even when nothing is switched.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
