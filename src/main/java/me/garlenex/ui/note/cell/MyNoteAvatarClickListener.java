package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on my avatar in a row of my notes: passed on to the row's listener.
 */
class MyNoteAvatarClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    MyNoteAvatarClickListener(MyNotesCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
