package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a sent share row: offers to delete the message.
 */
class ShareRightBubbleClickListener implements View.OnLongClickListener {

    private final EaseChatRowShare row;

    ShareRightBubbleClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
