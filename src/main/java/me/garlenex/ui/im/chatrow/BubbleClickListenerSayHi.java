package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a received sayhi row: offers to delete the message.
 */
class BubbleClickListenerSayHi implements View.OnLongClickListener {

    private final EaseChatRowSayHi row;

    BubbleClickListenerSayHi(EaseChatRowSayHi row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
