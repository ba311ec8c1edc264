package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the free part of a PersonInfoCell's top row (beside avatar and name), passed on to the listener.
 */
class TopEmptyClickListener implements View.OnClickListener {

    private final PersonInfoCell cell;
    private final View.OnClickListener listener;

    TopEmptyClickListener(PersonInfoCell cell, View.OnClickListener listener) {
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
