package me.garlenex.ui.cells;

import me.garlenex.ApplicationLoader;

/**
 * Plays CameraTabView's animation (shrink, swing, blink, back) and comes again after a pause, until
 * CameraTabView.pause() removes it.
 */
class StartAnimationRunnable implements Runnable {

    /** length of one round of CameraTabView.start() */
    static final long ANIMATION_TIME = 3600;
    /** pause between two rounds (the same as the first wait in CameraTabView.resume()) */
    static final long PAUSE_TIME = 5000;

    private final CameraTabView view;

    StartAnimationRunnable(CameraTabView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isShown()) {
            view.start();
        }
        ApplicationLoader.applicationHandler.postDelayed(this, ANIMATION_TIME + PAUSE_TIME);
    }
}
