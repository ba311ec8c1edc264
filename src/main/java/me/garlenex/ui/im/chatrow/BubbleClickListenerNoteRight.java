package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a sent note row: offers to delete the message.
 */
class BubbleClickListenerNoteRight implements View.OnLongClickListener {

    private final EaseChatRowNote row;

    BubbleClickListenerNoteRight(EaseChatRowNote row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
