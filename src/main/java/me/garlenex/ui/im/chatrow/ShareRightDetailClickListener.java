package me.garlenex.ui.im.chatrow;

import android.view.View;

/**
 * A click on the shared item of a sent share row: opens the shared page.
 */
class ShareRightDetailClickListener implements View.OnClickListener {

    private final EaseChatRowShare row;

    ShareRightDetailClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.gotoPage();
    }
}
