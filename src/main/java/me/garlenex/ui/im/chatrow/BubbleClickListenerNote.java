package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a received note row: offers to delete the message.
 */
class BubbleClickListenerNote implements View.OnLongClickListener {

    private final EaseChatRowNote row;

    BubbleClickListenerNote(EaseChatRowNote row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
