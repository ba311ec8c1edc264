package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A long click on a sent moment row: offers to delete the message.
 */
class BubbleClickListenerMomentRight implements View.OnLongClickListener {

    private final EaseChatRowMoment row;

    BubbleClickListenerMomentRight(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public boolean onLongClick(View v) {
        row.removeMessage();
        return true;
    }
}
