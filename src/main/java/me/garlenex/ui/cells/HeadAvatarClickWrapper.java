package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the avatar of the moment a CommentHeadCell shows, passed on to the listener.
 */
class HeadAvatarClickWrapper implements View.OnClickListener {

    private final CommentHeadCell cell;
    private final View.OnClickListener listener;

    HeadAvatarClickWrapper(CommentHeadCell cell, View.OnClickListener listener) {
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
