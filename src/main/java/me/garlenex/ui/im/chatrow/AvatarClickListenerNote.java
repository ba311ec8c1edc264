package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a received note row: shows the sender.
 */
class AvatarClickListenerNote implements View.OnClickListener {

    private final EaseChatRowNote row;

    AvatarClickListenerNote(EaseChatRowNote row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
