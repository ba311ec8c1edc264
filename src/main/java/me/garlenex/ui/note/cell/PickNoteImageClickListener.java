package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on the note's picture: passed on to the row's listener.
 */
class PickNoteImageClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    PickNoteImageClickListener(PickNoteCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
