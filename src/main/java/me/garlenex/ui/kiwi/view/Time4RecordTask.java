/*
 * Each run adds 50 ms to the button's time, sets the ring to that share of 30 s and reports whole
 * seconds; it reposts itself until recording stops or 30 s is reached.
 */
package me.garlenex.ui.kiwi.view;

import me.garlenex.ApplicationLoader;

/**
 * one tick of the recording: moves the progress ring, tells the seconds, ends the video at 30s
 */
class Time4RecordTask implements Runnable {
    // TakeButton's PER_TIME and TOTAL_TIME
    private static final int PER_TIME = 50;
    private static final int TOTAL_TIME = 30 * 1000;

    private final TakeButton button;

    Time4RecordTask(TakeButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (!button.isRecording) {
            return;
        }
        button.currentTime += PER_TIME;
        // At 15000 ms the ring is at 15000 * 100 / 30000 = 50.
        button.progress.setProgress(button.currentTime * 100f / TOTAL_TIME);
        if (button.onListener != null) {
            // Integer seconds, so 1950 ms reports 1.
            button.onListener.onTimeChange(button.currentTime / 1000);
        }
        if (button.currentTime >= TOTAL_TIME) {
            button.isRecording = false;
            if (button.onListener != null) {
                button.onListener.onVideoStatus(false);
                button.onListener.onVideoFinish();
            }
            button.reset();
        } else {
            // Clearing isRecording ends the loop at the next run.
            ApplicationLoader.mainHandler.postDelayed(this, PER_TIME);
        }
    }
}
