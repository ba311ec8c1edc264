package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a received sayhi row: shows the sender.
 */
class AvatarClickListenerSayHi implements View.OnClickListener {

    private final EaseChatRowSayHi row;

    AvatarClickListenerSayHi(EaseChatRowSayHi row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
