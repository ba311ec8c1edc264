package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a sent note row: shows the sender.
 */
class AvatarClickListenerNoteRight implements View.OnClickListener {

    private final EaseChatRowNote row;

    AvatarClickListenerNoteRight(EaseChatRowNote row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
