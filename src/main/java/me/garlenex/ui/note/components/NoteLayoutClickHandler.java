package me.garlenex.ui.note.components;

import android.view.View;

import me.garlenex.models.Note;

/**
 * A click on a balloon of the layout: tells the listener which note it holds.
 */
class NoteLayoutClickHandler implements View.OnClickListener {

    private final NoteLayout layout;

    NoteLayoutClickHandler(NoteLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.noteClickListener == null || layout.data == null || !(v instanceof NoteView)) {
            return;
        }
        Object tag = v.getTag();
        for (Note note : layout.data) {
            if (note != null && tag != null && (int) tag == note.getId()) {
                layout.noteClickListener.onNoteClick((NoteView) v, note);
                return;
            }
        }
    }
}
