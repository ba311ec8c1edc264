package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a sent video row: offers to delete the message.
 */
class TopEmptyClickListener implements View.OnLongClickListener {

    private final EaseNewChatRowVideo row;

    TopEmptyClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
