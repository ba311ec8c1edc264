package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a sent sayhi row: shows the sender.
 */
class AvatarClickListenerSayHiRight implements View.OnClickListener {

    private final EaseChatRowSayHi row;

    AvatarClickListenerSayHiRight(EaseChatRowSayHi row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
