package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the shared item of a received share row: opens the shared page.
 */
class ShareLeftDetailClickListener implements View.OnClickListener {

    private final EaseChatRowShare row;

    ShareLeftDetailClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.gotoPage();
    }
}
