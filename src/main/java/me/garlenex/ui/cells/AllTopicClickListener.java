package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the all-topics row of a NearbyTopicHeaderCell, passed on to the listener.
 */
class AllTopicClickListener implements View.OnClickListener {

    private final NearbyTopicHeaderCell cell;
    private final View.OnClickListener listener;

    AllTopicClickListener(NearbyTopicHeaderCell cell, View.OnClickListener listener) {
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
