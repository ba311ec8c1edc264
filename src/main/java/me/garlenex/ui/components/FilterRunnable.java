package me.garlenex.ui.components;

import me.garlenex.ApplicationLoader;

/**
 * While a filter is on, FilterView's background mark moves out and back (startMouth) every few seconds.
 * The runnable posts itself again; FilterView.stop() removes it.
 */
class FilterRunnable implements Runnable {

    /** out 2 s, back 2 s, then a pause */
    static final long PERIOD = 5000;

    private final FilterView view;

    FilterRunnable(FilterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.isRunnable = true;
        view.startMouth();
        ApplicationLoader.handler.postDelayed(this, PERIOD);
    }
}
