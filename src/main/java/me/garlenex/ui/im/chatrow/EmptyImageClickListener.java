package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the avatar of a sent video row: shows the sender.
 */
class EmptyImageClickListener implements View.OnClickListener {

    private final EaseNewChatRowVideo row;

    EmptyImageClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
