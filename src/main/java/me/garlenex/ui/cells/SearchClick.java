package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the search button of NewFriendsHeaderCell: the keyboard goes away and the listener searches.
 */
class SearchClick implements View.OnClickListener {

    private final NewFriendsHeaderCell cell;
    private final View.OnClickListener listener;

    SearchClick(NewFriendsHeaderCell cell, View.OnClickListener listener) {
        this.cell = cell;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        cell.hideEditKeyboard();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
