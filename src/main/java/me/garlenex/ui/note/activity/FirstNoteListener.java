package me.garlenex.ui.note.activity;

import android.view.View;

import me.garlenex.models.Note;
import me.garlenex.ui.note.components.NoteView;

/**
 * The button of the tip shown at the first note ever opened: the note opens.
 */
class FirstNoteListener implements View.OnClickListener {

    private final NoteActivity activity;
    private final NoteView view;
    private final Note note;

    FirstNoteListener(NoteActivity activity, NoteView view, Note note) {
        this.activity = activity;
        this.view = view;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        activity.onNoteClick(view, note);
    }
}
