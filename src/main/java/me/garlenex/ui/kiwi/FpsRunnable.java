/*
 * Takes one frame-rate value at construction and writes it to the view's FPS label when run, as in
 * "FPS: 30".
 */
package me.garlenex.ui.kiwi;

/**
 * shows the preview's frame rate (debug builds)
 */
class FpsRunnable implements Runnable {
    private final CameraControlView view;
    private final int fps;

    FpsRunnable(CameraControlView view, int fps) {
        this.view = view;
        this.fps = fps;
    }

    @Override
    public void run() {
        view.textFPS.setText("FPS: " + fps);
    }
}
