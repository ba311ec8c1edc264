package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the like button of a PersonInfoCell: the like plays its animation and the listener is told.
 */
class LikeClickListener implements View.OnClickListener {

    private final PersonInfoCell cell;
    private final View.OnClickListener listener;

    LikeClickListener(PersonInfoCell cell, View.OnClickListener listener) {
        this.cell = cell;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (cell.likeView != null) {
            cell.likeView.startAnim();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
