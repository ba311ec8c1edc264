package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the avatar of a CommentCell, passed on to the listener.
 */
class AvatarClickWrapper implements View.OnClickListener {

    private final CommentCell cell;
    private final View.OnClickListener listener;

    AvatarClickWrapper(CommentCell cell, View.OnClickListener listener) {
        this.cell = cell;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
