/*
 * Each run lowers the view's shared count by one. While the count is above zero it shows the
 * number and re-posts itself a second later; at zero or below it hides the label and takes the
 * picture. Starting from 3, the label shows 2, then 1, and the third run takes the picture.
 */
package me.garlenex.ui.kiwi;

import me.garlenex.ApplicationLoader;

/**
 * the count-down before the timed take: ticks each second, takes at zero
 */
class CountRunnable implements Runnable {
    private final CameraControlView view;

    CountRunnable(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentCount--;
        if (view.currentCount > 0) {
            view.txtCount.setText(String.valueOf(view.currentCount));
            ApplicationLoader.mainHandler.postDelayed(this, 1000);
        } else {
            view.txtCount.setVisibility(android.view.View.GONE);
            if (view.onOptionListener != null) {
                view.onOptionListener.onPictureTake();
            }
        }
    }
}
