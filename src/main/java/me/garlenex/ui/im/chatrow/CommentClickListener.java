package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a received video row: offers to delete the message.
 */
class CommentClickListener implements View.OnLongClickListener {

    private final EaseNewChatRowVideo row;

    CommentClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
