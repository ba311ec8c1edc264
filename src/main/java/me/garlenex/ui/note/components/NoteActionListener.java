package me.garlenex.ui.note.components;

import me.garlenex.models.Note;

/**
 * What the note screen is told by its balloons (a click, through NoteClickListener) and by the open note's
 * NoteDetailDialog: throw it back, pick it up, show its sender or its picture.
 */
public interface NoteActionListener extends NoteClickListener {

    void onThrowBack(Note note);

    void onPickUP(Note note);

    void onClickAvatar(Note note);

    void onClickImage(Note note);
}
