/*
 * Renders one chat row for a note message, building a received-side or sent-side note cell and
 * filling it from the ChatMessage. onInflatView and onSetUpView both branch on whether the message
 * direction is RECEIVE, so onSetUpView reads the cell that onInflatView created and must run after
 * it. The note text comes from the message's text body, and the address and color come from custom
 * message attributes. removeMessage offers a one-item delete sheet.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.cell.NoteMessageCell;
import me.garlenex.ui.im.cell.NoteRightMessageCell;

public class EaseChatRowNote extends EaseChatRow {

    /**
     * Only the cell matching the message direction is created; the other stays null.
     */
    private NoteMessageCell noteMessageCell;
    private NoteRightMessageCell noteRightMessageCell;
    private ActionSheetDialog dialog;

    EMConversation conversation;

    public EaseChatRowNote(Context context, final ChatMessage chatMessage, final int position, BaseAdapter adapter, ChatRowCallback chatRowCallback, BaseFragment2 fragment) {
        super(context, chatMessage, position, adapter, chatRowCallback, fragment);
        initView();

    }

    @Override
    protected void onInflatView() {

        LinearLayout rowView = new LinearLayout(context);
        addView(rowView, LayoutHelper.createLinear(-1, -2));

        if (message.getDirect() == MessageDirect.RECEIVE) {
            noteMessageCell = new NoteMessageCell(context);
            noteMessageCell.setAvatarClickListener(new AvatarClickListenerNote(this));
            noteMessageCell.setBuddleClick(new BubbleClickListenerNote(this));
            rowView.addView(noteMessageCell);
        } else {
            noteRightMessageCell = new NoteRightMessageCell(context);
            noteRightMessageCell.setAvatarClickListener(new AvatarClickListenerNoteRight(this));
            noteRightMessageCell.setBuddleClick(new BubbleClickListenerNoteRight(this));
            rowView.addView(noteRightMessageCell);
        }
    }


    /**
     * The sheet and its delete item (id 1) are created on the first call only and then reused; the
     * item listener is rebound to this row each time.
     */
    public void removeMessage() {
        if (dialog == null) {
            dialog = new ActionSheetDialog(context);
            dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
        }
        dialog.setOnItemClickListener(new DeleteItemListenerNote(this));
        dialog.show();
    }

    @Override
    protected void onFindViewById() {


    }

    @Override
    public void onSetUpView() {
        //判断消息方向
        if (message.getDirect() == MessageDirect.RECEIVE) {


            message.getFromUser().into(noteMessageCell.getAvatar(), null, false);

            // The name view is filled from the recipient rather than the sender, with no avatar
            // target given.
            message.getToUser().into(null, noteMessageCell.getNameView(), false);
            // The cast assumes a note's body is an EMTextMessageBody; any other body type throws
            // ClassCastException here.
            EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getMessageBody();
            noteMessageCell.setNoteInfo(textMessageBody.getMessage());
            noteMessageCell.setAddress(message.getStringAttr("note_attr_address"));
            // The color type is read as an int attribute and passed straight to the cell.
            noteMessageCell.setColorRid(message.getIntAttr("note_attr_colortype"));
            noteMessageCell.setTime(message.getTime());


        } else {

            message.getFromUser().into(noteRightMessageCell.getAvatar(), null, false);
            message.getToUser().into(null, noteRightMessageCell.getNameView(), false);
            EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getMessageBody();
            noteRightMessageCell.setNoteInfo(textMessageBody.getMessage());
            noteRightMessageCell.setAddress(message.getStringAttr("note_attr_address"));
            noteRightMessageCell.setColorRid(message.getIntAttr("note_attr_colortype"));
            noteRightMessageCell.setTime(message.getTime());

        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }
}
