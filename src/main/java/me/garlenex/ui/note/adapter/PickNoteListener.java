package me.garlenex.ui.note.adapter;

import me.garlenex.models.Note;

/**
 * What a row of the notes I picked up asks of the list: to delete its note.
 */
public interface PickNoteListener {

    void onDeleteNote(Note note);
}
