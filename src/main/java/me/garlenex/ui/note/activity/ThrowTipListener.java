package me.garlenex.ui.note.activity;

import android.view.View;

/**
 * The button of the tip shown before the first note is thrown: goes on to write it.
 */
class ThrowTipListener implements View.OnClickListener {

    private final NoteActivity activity;

    ThrowTipListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.throwNote();
    }
}
