package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on the thrower's avatar in a row of picked-up notes: passed on to the row's listener.
 */
class PickNoteAvatarClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    PickNoteAvatarClickListener(PickNoteCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
