package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on my avatar (who picked the note up): passed on to the row's listener.
 */
class PickNoteMyImageClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    PickNoteMyImageClickListener(PickNoteCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
