package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the more-options button of a PersonInfoCell, passed on to the listener.
 */
class MoreOptionClickListener implements View.OnClickListener {

    private final PersonInfoCell cell;
    private final View.OnClickListener listener;

    MoreOptionClickListener(PersonInfoCell cell, View.OnClickListener listener) {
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
