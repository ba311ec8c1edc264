/*
 * Hides the tip layout when run, and does nothing if the tip layout is null.
 */
package me.garlenex.ui.kiwi;

/**
 * hides the guide bubble after its time
 */
class TipRunnable implements Runnable {
    private final CameraControlView view;

    TipRunnable(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.tipLayout != null) {
            view.tipLayout.setVisibility(android.view.View.GONE);
        }
    }
}
