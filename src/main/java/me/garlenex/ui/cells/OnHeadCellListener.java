package me.garlenex.ui.cells;

import android.view.View;

/**
 * Listener of a CommentHeadCell: the like button of the moment, and its shared content.
 */
public interface OnHeadCellListener {
    void onLikeClick(View v);

    void onMomentClick(View v, Object moment);
}
