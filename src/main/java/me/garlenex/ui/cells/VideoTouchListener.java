package me.garlenex.ui.cells;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the picture of a MomentVideoCell: the dark cover shows while it is pressed, and a tap clicks
 * the cell (which plays the video).
 */
class VideoTouchListener implements View.OnTouchListener {

    private final MomentVideoCell cell;

    VideoTouchListener(MomentVideoCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cell.coverImg.setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                cell.coverImg.setVisibility(View.INVISIBLE);
                if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    cell.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cell.coverImg.setVisibility(View.INVISIBLE);
                return true;
            default:
                return true;
        }
    }
}
