package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a received share row: offers to delete the message.
 */
class ShareLeftBubbleClickListener implements View.OnLongClickListener {

    private final EaseChatRowShare row;

    ShareLeftBubbleClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
