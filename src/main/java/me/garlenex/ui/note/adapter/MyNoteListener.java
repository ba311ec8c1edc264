package me.garlenex.ui.note.adapter;

import me.garlenex.models.Note;

/**
 * What a row of my thrown notes asks of the list: to delete its note.
 */
public interface MyNoteListener {

    void onDeleteNote(Note note);
}
