package me.garlenex.ui.note.activity;

import android.view.View;

/**
 * The throw button: write a note and throw it.
 */
class ThrowClickListener implements View.OnClickListener {

    private final NoteActivity activity;

    ThrowClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.throwNote();
    }
}
