package me.garlenex.ui.note.components;

import me.garlenex.models.Note;

/**
 * A click on one of the balloons of a NoteLayout.
 */
public interface NoteClickListener {

    void onNoteClick(NoteView view, Note note);
}
