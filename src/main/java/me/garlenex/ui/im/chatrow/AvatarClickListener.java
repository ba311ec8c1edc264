package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a received video row: shows the sender.
 */
class AvatarClickListener implements View.OnClickListener {

    private final EaseNewChatRowVideo row;

    AvatarClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
