package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on the note's picture: passed on to the row's listener.
 */
class MyNoteImageClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    MyNoteImageClickListener(MyNotesCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
