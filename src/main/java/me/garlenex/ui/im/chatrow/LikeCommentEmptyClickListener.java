package me.garlenex.ui.im.chatrow;

import me.garlenex.ui.components.ActionSheetDialog;

/**
 * The delete choice of a video row's menu: deletes the message.
 */
class LikeCommentEmptyClickListener implements ActionSheetDialog.OnItemClickListener {

    private final EaseNewChatRowVideo row;

    LikeCommentEmptyClickListener(EaseNewChatRowVideo row) {
        this.row = row;
    }

    @Override
    public void onClick(int which) {
        if (which == 1 && row.chatRowCallback != null) {
            row.chatRowCallback.onDelete(row.message);
        }
    }
}
