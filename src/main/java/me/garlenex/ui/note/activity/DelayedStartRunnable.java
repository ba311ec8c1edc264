package me.garlenex.ui.note.activity;

/**
 * Shortly after the note screen is built: loads the notes nearby.
 */
class DelayedStartRunnable implements Runnable {

    private final NoteActivity activity;

    DelayedStartRunnable(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Holds the activity strongly until run. Loading starts only when this fires.
        activity.loadNearbyNote();
    }
}
