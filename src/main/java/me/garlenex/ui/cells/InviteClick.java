package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the invite-friends row of NewFriendsHeaderCell, passed on to the listener.
 */
class InviteClick implements View.OnClickListener {

    private final NewFriendsHeaderCell cell;
    private final View.OnClickListener listener;

    InviteClick(NewFriendsHeaderCell cell, View.OnClickListener listener) {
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
