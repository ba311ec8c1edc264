package me.garlenex.ui.kiwi;

/**
 * hides the name of the filter just switched to
 */
class HideTextFilterRunnable implements Runnable {
    private final CameraControlView view;

    HideTextFilterRunnable(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.textFilter.setVisibility(android.view.View.GONE);
    }
}
