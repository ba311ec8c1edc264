package me.garlenex.ui.im.chatrow;

import me.garlenex.ui.components.ActionSheetDialog;

/**
 * The delete choice of a moment row's menu: deletes the message.
 */
class DeleteItemListenerMoment implements ActionSheetDialog.OnItemClickListener {

    private final EaseChatRowMoment row;

    DeleteItemListenerMoment(EaseChatRowMoment row) {
        this.row = row;
    }

    @Override
    public void onClick(int which) {
        if (which == 1 && row.chatRowCallback != null) {
            row.chatRowCallback.onDelete(row.message);
        }
    }
}
