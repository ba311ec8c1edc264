package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a received share row: shows the sender.
 */
class ShareLeftAvatarClickListener implements View.OnClickListener {

    private final EaseChatRowShare row;

    ShareLeftAvatarClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
