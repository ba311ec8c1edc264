package me.garlenex.ui.im.chatrow;

import me.garlenex.ui.components.ActionSheetDialog;

/**
 * The delete choice of a sayhi row's menu: deletes the message.
 */
class DeleteItemListenerSayHi implements ActionSheetDialog.OnItemClickListener {

    private final EaseChatRowSayHi row;

    DeleteItemListenerSayHi(EaseChatRowSayHi row) {
        this.row = row;
    }

    @Override
    public void onClick(int which) {
        if (which == 1 && row.chatRowCallback != null) {
            row.chatRowCallback.onDelete(row.message);
        }
    }
}
