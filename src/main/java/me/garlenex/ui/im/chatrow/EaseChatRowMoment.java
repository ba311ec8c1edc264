/*
 * Renders one chat row for a shared moment message. It builds either a received-side or a
 * sent-side share cell and then fills that cell from the ChatMessage. The constructor passes
 * everything to EaseChatRow and then calls initView. onInflatView and onSetUpView branch on the
 * same direction test, so the cell that onSetUpView reads is the one onInflatView created, and
 * onSetUpView must run after it. For sent rows, handleTextMessage maps the delivery status onto
 * the inherited progress, status and delivered views; for received one-to-one rows, it reports the
 * message as read.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMConversation;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatReadManager;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.cell.ShareMessageLeftCell;
import me.garlenex.ui.im.cell.ShareMessageRightCell;

public class EaseChatRowMoment extends EaseChatRow {

    /**
     * Only one of these two cells is created per row, chosen by message direction in onInflatView;
     * the other stays null.
     */
    private ShareMessageLeftCell leftMessageCell;
    private ShareMessageRightCell rightMessageCell;
    /**
     * Built lazily by removeMessage and reused on later calls for this row.
     */
    private ActionSheetDialog dialog;

    EMConversation conversation;

    public EaseChatRowMoment(Context context, final ChatMessage chatMessage, final int position, BaseAdapter adapter, ChatRowCallback chatRowCallback, BaseFragment2 fragment) {
        super(context, chatMessage, position, adapter, chatRowCallback, fragment);
        initView();
    }

    @Override
    protected void onInflatView() {

        LinearLayout rowView = new LinearLayout(context);
        addView(rowView, LayoutHelper.createLinear(-1, -2));

        if (message.getDirect() == MessageDirect.RECEIVE) {
            leftMessageCell = new ShareMessageLeftCell(context);
            leftMessageCell.setAvatarClickListener(new AvatarClickListenerMoment(this));
            leftMessageCell.setBuddleClick(new BubbleClickListenerMoment(this));
            leftMessageCell.setDetailClick(new DetailClickListenerMoment(this));
            rowView.addView(leftMessageCell);
        } else {
            rightMessageCell = new ShareMessageRightCell(context);
            rightMessageCell.setAvatarClickListener(new AvatarClickListenerMomentRight(this));
            rightMessageCell.setBuddleClick(new BubbleClickListenerMomentRight(this));
            rightMessageCell.setDetailClick(new DetailClickListenerMomentRight(this));
            rowView.addView(rightMessageCell);
        }
    }


    public void removeMessage() {
        // Creating the sheet only once keeps its single delete item (id 1) from being added again
        // on each call; the item listener is still replaced every time with one bound to this row.
        if (dialog == null) {
            dialog = new ActionSheetDialog(context);
            dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
        }
        dialog.setOnItemClickListener(new DeleteItemListenerMoment(this));
        dialog.show();
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    public void onSetUpView() {
        //判断消息方向
        if (message.getDirect() == MessageDirect.RECEIVE) {


            message.getFromUser().into(leftMessageCell.getAvatar(), null, false);
            leftMessageCell.setTitle(message.getFromUser().getNickname());
            leftMessageCell.setType(LocaleController.getString(R.string.moments) + " >");
            leftMessageCell.setTime(message.getTime());

            // The placeholder icon is shown when the "no_img_path" attribute is true or the moment
            // URL is null or empty; only otherwise is the URL loaded, so a false flag with a
            // non-empty URL leads to setImage(url).
            if (message.getBooleanAttr("no_img_path")) {
                leftMessageCell.getImageView().setImageResource(R.mipmap.ic_my_moments);
            } else {
                if (TextUtils.isEmpty(message.getMomentUrl())) {
                    leftMessageCell.getImageView().setImageResource(R.mipmap.ic_my_moments);
                } else {
                    leftMessageCell.setImage(message.getMomentUrl());
                }
            }


        } else {
            message.getFromUser().into(rightMessageCell.getAvatar(), null, false);
            rightMessageCell.setTime(message.getTime());

            // Sent rows take the title from the logged-in session user rather than from the
            // message sender.
            rightMessageCell.setTitle(UserSession.getCurrentUser().userName);
            rightMessageCell.setType(LocaleController.getString(R.string.moments) + " >");

            if (message.getBooleanAttr("no_img_path")) {
                rightMessageCell.getImageView().setImageResource(R.mipmap.ic_my_moments);
            } else {
                if (TextUtils.isEmpty(message.getMomentUrl())) {
                    rightMessageCell.getImageView().setImageResource(R.mipmap.ic_my_moments);
                } else {
                    rightMessageCell.setImage(message.getMomentUrl());
                }
            }

        }
        handleTextMessage();
    }

    protected void handleTextMessage() {
        if (message.getDirect() == MessageDirect.SEND) {
            // Called only for sent messages, before the current status is read into the views.
            setMessageListener();

            // Each status sets the inherited indicators: SEND_FAIL shows only the status view,
            // INPROGRESS shows only the progress bar, and CREATE hides both and shows the
            // delivered view.
            switch (message.getMessageStatus()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    deliveredView.setVisibility(View.VISIBLE);
                    break;
                case SEND_FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                // Any other status hides both indicators; the delivered view is shown only if it
                // exists and the message is not yet acked.
                default:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    if (deliveredView != null && !message.isAcked()) {
                        deliveredView.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        } else {
            // Only unacked messages in a one-to-one Chat are reported, keyed by sender id and
            // message id; other chat types are skipped.
            if (!message.isAcked() && message.getChatType() == ChatType.Chat) {
                ChatReadManager.getInstance()
                        .markAsRead(message.getFromUser().getId(), message.getMessageId());
            }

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
