package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the sender's avatar of a sent moment row: shows the sender.
 */
class AvatarClickListenerMomentRight implements View.OnClickListener {

    private final EaseChatRowMoment row;

    AvatarClickListenerMomentRight(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onUserAvatarClick(row.message.getFromUser());
        }
    }
}
