/*
 * Renders one chat row for a say-hi message, creating a received-side or sent-side cell and then
 * filling it from the ChatMessage. onInflatView and onSetUpView branch on the same RECEIVE test,
 * so the cell that onSetUpView reads is the one onInflatView built, which makes the inflate step a
 * prerequisite. Both sides show the sender's avatar, the text body and the time.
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
import me.garlenex.ui.im.cell.SayhiMessageLeftCell;
import me.garlenex.ui.im.cell.SayhiMessageRightCell;

public class EaseChatRowSayHi extends EaseChatRow {

    /**
     * Only the cell matching the message direction is created; the other stays null.
     */
    private SayhiMessageLeftCell leftCell;
    private SayhiMessageRightCell rightCell;
    private ActionSheetDialog dialog;

    EMConversation conversation;

    public EaseChatRowSayHi(Context context, final ChatMessage chatMessage, final int position, BaseAdapter adapter, ChatRowCallback chatRowCallback, BaseFragment2 fragment) {
        super(context, chatMessage, position, adapter, chatRowCallback, fragment);
        initView();
    }

    @Override
    protected void onInflatView() {
        LinearLayout rowView = new LinearLayout(context);
        addView(rowView, LayoutHelper.createLinear(-1, -2));
        // Any direction other than RECEIVE builds the sent-side cell.
        if (message.getDirect() == MessageDirect.RECEIVE) {
            leftCell = new SayhiMessageLeftCell(context);
            leftCell.setAvatarClickListener(new AvatarClickListenerSayHi(this));
            leftCell.setBuddleClick(new BubbleClickListenerSayHi(this));
            rowView.addView(leftCell);
        } else {
            rightCell = new SayhiMessageRightCell(context);
            rightCell.setAvatarClickListener(new AvatarClickListenerSayHiRight(this));
            rightCell.setBuddleClick(new BubbleClickListenerSayHiRight(this));
            rowView.addView(rightCell);
        }
    }


    /**
     * The sheet and its single delete item (id 1) are built once and reused; each call rebinds the
     * item listener to this row.
     */
    public void removeMessage() {
        if (dialog == null) {
            dialog = new ActionSheetDialog(context);
            dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
        }
        dialog.setOnItemClickListener(new DeleteItemListenerSayHi(this));
        dialog.show();
    }

    @Override
    protected void onFindViewById() {


    }

    @Override
    public void onSetUpView() {
        if (message.getDirect() == MessageDirect.RECEIVE) {
            message.getFromUser().into(leftCell.getAvatar(), null, false);
            EMTextMessageBody body = (EMTextMessageBody) message.getMessageBody();
            // The cell gets the body text together with the int attributes "sayhi_count" and
            // "U_sex"; the cast requires the body to be an EMTextMessageBody.
            leftCell.setContent(body.getMessage(), message.getIntAttr("sayhi_count"), message.getIntAttr("U_sex"));
            leftCell.setTime(message.getTime());
        } else {
            message.getFromUser().into(rightCell.getAvatar(), null, false);
            EMTextMessageBody body = (EMTextMessageBody) message.getMessageBody();
            rightCell.setContent(body.getMessage(), message.getIntAttr("sayhi_count"), message.getIntAttr("U_sex"));
            rightCell.setTime(message.getTime());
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
