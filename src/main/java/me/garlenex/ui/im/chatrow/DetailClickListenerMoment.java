package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the shared moment of a received moment row: handed to the list as a bubble click.
 */
class DetailClickListenerMoment implements View.OnClickListener {

    private final EaseChatRowMoment row;

    DetailClickListenerMoment(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onBubbleClick(row.message);
        }
    }
}
