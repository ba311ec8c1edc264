package me.garlenex.ui.cells;

import android.view.View;

/**
 * The CellListener CommentHeadCell puts on its PersonInfoCell: passes the clicks on to the head cell's
 * listener.
 */
class HeadCellItemListener implements CellListener {

    private final CommentHeadCell cell;

    HeadCellItemListener(CommentHeadCell cell) {
        this.cell = cell;
    }

    @Override
    public void onMomentClick(View v, Object moment) {
        if (cell.onListener != null) {
            cell.onListener.onMomentClick(v, moment);
        }
    }
}
