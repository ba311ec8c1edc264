package me.garlenex.ui.im.chatrow;

import me.garlenex.ui.components.ActionSheetDialog;

/**
 * The delete choice of a note row's menu: deletes the message.
 */
class DeleteItemListenerNote implements ActionSheetDialog.OnItemClickListener {

    private final EaseChatRowNote row;

    DeleteItemListenerNote(EaseChatRowNote row) {
        this.row = row;
    }

    @Override
    public void onClick(int which) {
        if (which == 1 && row.chatRowCallback != null) {
            row.chatRowCallback.onDelete(row.message);
        }
    }
}
