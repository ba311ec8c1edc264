package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A long press on the note's picture: passed on to the row's listener.
 */
class PickNoteImageLongClickListener implements View.OnLongClickListener {

    private final View.OnLongClickListener listener;

    PickNoteImageLongClickListener(PickNoteCell cell, View.OnLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onLongClick(v);
    }
}
