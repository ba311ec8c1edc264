package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * A click on the avatar of who picked up my note: passed on to the row's listener.
 */
class MyNotePickAvatarClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    MyNotePickAvatarClickListener(MyNotesCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
