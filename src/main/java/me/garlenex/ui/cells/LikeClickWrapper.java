package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the row of likers' avatars of a CommentHeadCell, passed on to the listener.
 */
class LikeClickWrapper implements View.OnClickListener {

    private final CommentHeadCell cell;
    private final View.OnClickListener listener;

    LikeClickWrapper(CommentHeadCell cell, View.OnClickListener listener) {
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
