package me.garlenex.ui.note.activity;

import android.view.View;

/**
 * "My notes" in the action bar: opens the notes I threw and the ones I picked up.
 */
class MyNotesClickListener implements View.OnClickListener {

    private final NoteActivity activity;

    MyNotesClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSelection();
        activity.presentFragment(NoteActivity2.instance(false));
    }
}
