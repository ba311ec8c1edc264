package me.garlenex.ui.im.chatrow;

import me.garlenex.ui.components.ActionSheetDialog;

/**
 * The delete choice of a share row's menu: deletes the message.
 */
class ShareDeleteItemClickListener implements ActionSheetDialog.OnItemClickListener {

    private final EaseChatRowShare row;

    ShareDeleteItemClickListener(EaseChatRowShare row) {
        this.row = row;
    }

    @Override
    public void onClick(int which) {
        if (which == 1 && row.chatRowCallback != null) {
            row.chatRowCallback.onDelete(row.message);
        }
    }
}
