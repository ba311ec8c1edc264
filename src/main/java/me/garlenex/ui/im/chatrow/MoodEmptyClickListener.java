package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the video of a sent video row: handed to the list as a bubble click.
 */
class MoodEmptyClickListener implements View.OnClickListener {

    private final EaseNewChatRowVideo row;

    MoodEmptyClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        if (row.chatRowCallback != null) {
            row.chatRowCallback.onBubbleClick(row.message);
        }
    }
}
