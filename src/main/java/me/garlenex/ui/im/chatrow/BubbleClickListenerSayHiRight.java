package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a sent sayhi row: offers to delete the message.
 */
class BubbleClickListenerSayHiRight implements View.OnLongClickListener {

    private final EaseChatRowSayHi row;

    BubbleClickListenerSayHiRight(EaseChatRowSayHi row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
