package me.garlenex.ui.note.cell;

import android.view.View;

/**
 * The chat button of a row of my notes: passed on to the row's listener.
 */
class MyNoteChatClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    MyNoteChatClickListener(MyNotesCell cell, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
