package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a received moment row: shows the sender.
 */
class AvatarClickListenerMoment implements View.OnClickListener {

    private final EaseChatRowMoment row;

    AvatarClickListenerMoment(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
