package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the view-profile button of a NewFriendCell, passed on to the listener.
 */
class ProfileClickListener implements View.OnClickListener {

    private final NewFriendCell cell;
    private final View.OnClickListener listener;

    ProfileClickListener(NewFriendCell cell, View.OnClickListener listener) {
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
