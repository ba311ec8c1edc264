/*
 * Treats a fling as a filter swipe when it moves more than 100 px sideways and further sideways
 * than up or down. A leftward swipe, with negative dx, passes true to switchFilter.
 */
package me.garlenex.ui.kiwi;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * a sideways swipe over the preview switches to the next or the previous filter
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final CameraControlView view;

    GestureListener(CameraControlView view) {
        this.view = view;
    }

    private static final int MIN_FLING = 100;

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets the detector go on to report the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event may be null, and then the fling is ignored.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) > MIN_FLING && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
            view.switchFilter(dx < 0);
            return true;
        }
        return false;
    }
}
