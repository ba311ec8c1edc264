package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the avatar of a cell (PersonInfoCell, MeHeadView), passed on to the listener.
 */
class AvatarClickListener implements View.OnClickListener {

    private final View cell;
    private final View.OnClickListener listener;

    AvatarClickListener(View cell, View.OnClickListener listener) {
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
