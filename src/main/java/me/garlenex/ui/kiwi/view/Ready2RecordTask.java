package me.garlenex.ui.kiwi.view;

/**
 * the take button has been held long enough: start recording
 */
class Ready2RecordTask implements Runnable {
    private final TakeButton button;

    Ready2RecordTask(TakeButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // Holds the button strongly while queued. startRecord runs on the thread of the queue it
        // was posted to.
        button.startRecord();
    }
}
