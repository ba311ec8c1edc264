/*
 * Handles the raw touch stream itself: it dims takeMoment on press, restores it on release or
 * cancel, and tells the listener only when the finger is lifted inside the touched view.
 */
package me.garlenex.ui.cells;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on "take a moment" of GroupProfileHeadView: it dims while pressed, and a tap tells the listener.
 */
class TakeMomentTouch implements View.OnTouchListener {

    private final GroupProfileHeadView headView;
    private final MomentTouchListener listener;

    TakeMomentTouch(GroupProfileHeadView headView, MomentTouchListener listener) {
        this.headView = headView;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                headView.takeMoment.setAlpha(0.5f);
                // Returning true on down is what keeps the rest of the gesture coming to this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
                headView.takeMoment.setAlpha(1.0f);
                // Coordinates are relative to v, so a release outside 0..width and 0..height means
                // the finger slid off and no tap fires.
                if (listener != null && event.getX() >= 0 && event.getX() <= v.getWidth()
                        && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    listener.onTakeMoment();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                headView.takeMoment.setAlpha(1.0f);
                return true;
            default:
                // Every event is consumed, so v's own click and long-press handling never run.
                return true;
        }
    }
}
