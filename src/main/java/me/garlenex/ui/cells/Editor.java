package me.garlenex.ui.cells;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The editor action (search key) of NewFriendsHeaderCell's search field: the keyboard goes away and the
 * listener gets the action.
 */
class Editor implements TextView.OnEditorActionListener {

    private final NewFriendsHeaderCell cell;
    private final TextView.OnEditorActionListener listener;

    Editor(NewFriendsHeaderCell cell, TextView.OnEditorActionListener listener) {
        this.cell = cell;
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            cell.hideEditKeyboard();
        }
        return listener != null && listener.onEditorAction(v, actionId, event);
    }
}
