package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the like button of the moment in a CommentHeadCell, passed on to the head cell's listener.
 */
class HeadLikeCountListener implements View.OnClickListener {

    private final CommentHeadCell cell;

    HeadLikeCountListener(CommentHeadCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        if (cell.onListener != null) {
            cell.onListener.onLikeClick(v);
        }
    }
}
