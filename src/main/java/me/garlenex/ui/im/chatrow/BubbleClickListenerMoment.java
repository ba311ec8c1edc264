package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a received moment row: offers to delete the message.
 */
class BubbleClickListenerMoment implements View.OnLongClickListener {

    private final EaseChatRowMoment row;

    BubbleClickListenerMoment(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
