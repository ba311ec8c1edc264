package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the follow button of an InitDoneNearbyCell, passed on to the listener.
 */
class FollowClickListener implements View.OnClickListener {

    private final InitDoneNearbyCell cell;
    private final View.OnClickListener listener;

    FollowClickListener(InitDoneNearbyCell cell, View.OnClickListener listener) {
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
