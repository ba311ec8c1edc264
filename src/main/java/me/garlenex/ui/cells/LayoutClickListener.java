package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the head row of MeHeadView, passed on to the listener.
 */
class LayoutClickListener implements View.OnClickListener {

    private final MeHeadView cell;
    private final View.OnClickListener listener;

    LayoutClickListener(MeHeadView cell, View.OnClickListener listener) {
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
