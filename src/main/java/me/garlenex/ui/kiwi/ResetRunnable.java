/*
 * Ends the over-time state, stops the clock, and brings the take bar, more button and camera
 * switch back to VISIBLE with their slide offsets reset to 0.
 */
package me.garlenex.ui.kiwi;

/**
 * puts the controls back after a take
 */
class ResetRunnable implements Runnable {
    private final CameraControlView view;

    ResetRunnable(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isOverTime = false;
        view.stopClock();
        view.takeLayout.setVisibility(android.view.View.VISIBLE);
        view.imageMore.setVisibility(android.view.View.VISIBLE);
        view.btnSwitch.setVisibility(android.view.View.VISIBLE);
        view.takeLayout.setTranslationY(0f);
        view.imageMore.setTranslationY(0f);
        view.btnSwitch.setTranslationY(0f);
    }
}
