package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the state (mood) row of a PeopleCell, passed on to the listener.
 */
class StateClickListener implements View.OnClickListener {

    private final PeopleCell cell;
    private final View.OnClickListener listener;

    StateClickListener(PeopleCell cell, View.OnClickListener listener) {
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
