package me.garlenex.ui.components;

/**
 * Runs when the flying heart reaches the face: the face takes it and the listener is told.
 */
class HeartAcceptRunnable implements Runnable {

    private final HeartBeatView view;

    HeartAcceptRunnable(HeartBeatView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.acceptView != null) {
            view.acceptView.accept();
        }
        view.isComplete = true;
        if (view.onListener != null) {
            view.onListener.onBeat(view.userId);
        }
    }
}
