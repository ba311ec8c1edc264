/*
 * Renders a chat row for a shared item (topic, topic info, moment, profile, group or note),
 * building a left cell for received messages and a right cell for sent ones. onInflatView creates
 * the cell and attaches click listeners that hold this row. onSetUpView looks up the ShareMessage
 * for the chat message through ShareMessageManager and fills in avatar, time, thumbnail, title and
 * type label using setImg, getTitle and getType. gotoPage reads the same numeric share type, 1 to
 * 6, to choose which page to open. Sent rows also show progress and status by send state, and
 * unread received single-chat messages are marked as read.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.ShareMessage;
import me.garlenex.UserSession;
import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.ui.activities.TopicActivity;
import me.garlenex.ui.activities.TopicDetailFragment;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.MomentShowFragment;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ChatReadManager;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.ShareMessageManager;
import me.garlenex.ui.im.cell.ShareMessageLeftCell;
import me.garlenex.ui.im.cell.ShareMessageRightCell;
import me.garlenex.ui.note.activity.NoteActivity2;

public class EaseChatRowShare extends EaseChatRow {

    EMConversation conversation;
    /**
     * Only one of these two cells is created, chosen by message direction; the other stays null,
     * so every use is guarded by the same direction check.
     */
    private ShareMessageLeftCell leftMessageCell;
    private ShareMessageRightCell rightMessageCell;
    /**
     * Built on the first removeMessage call and reused for later calls on this row.
     */
    private ActionSheetDialog dialog;

    public EaseChatRowShare(Context context, ChatMessage message, int position, BaseAdapter adapter, ChatRowCallback callback, BaseFragment2 baseFragment2) {
        super(context, message, position, adapter, callback, baseFragment2);
        initView();
    }

    /**
     * 初始化布局，根据方向加载不同的样式
     **/
    @Override
    protected void onInflatView() {

        // Wrapper layout that holds whichever single cell the direction selects.
        LinearLayout layout = new LinearLayout(context);
        addView(layout, LayoutHelper.createLinear(-1, -2));
        // RECEIVE gets the left cell; any other direction falls to the right cell.
        if (message.getDirect() == MessageDirect.RECEIVE) {
            leftMessageCell = new ShareMessageLeftCell(context);
            leftMessageCell.setAvatarClickListener(new ShareLeftAvatarClickListener(this));
            leftMessageCell.setBuddleClick(new ShareLeftBubbleClickListener(this));
            leftMessageCell.setDetailClick(new ShareLeftDetailClickListener(this));
            layout.addView(leftMessageCell);
        } else {
            rightMessageCell = new ShareMessageRightCell(context);
            rightMessageCell.setAvatarClickListener(new ShareRightAvatarClickListener(this));
            rightMessageCell.setBuddleClick(new ShareRightBubbleClickListener(this));
            rightMessageCell.setDetailClick(new ShareRightDetailClickListener(this));
            layout.addView(rightMessageCell);
        }

    }

    /**
     * Fetches the ShareMessage again and opens a page by its type. Nothing happens if the lookup
     * returns null or the type is outside 1 to 6. Type 4 opens a profile only when the activity
     * has a vertical layout. Type 6 compares the current user's id with the share's uid: a
     * matching uid such as 42 == 42 opens NoteActivity2.instance(false), and any other uid opens
     * instance(true).
     */
    final void gotoPage() {
        ShareMessage shareMessage = ShareMessageManager.getInstance().getShareMessage(message);
        if (shareMessage != null) {
            if (shareMessage.getType() == 1) {//跳转到话题页面
                baseActivity.presentFragment(TopicActivity.instance(shareMessage.getTypeId()));
            } else if (shareMessage.getType() == 2) {//跳转到话题信息页面
                baseActivity.presentFragment(TopicDetailFragment.instance(shareMessage.getTypeId(), true, 0, 0, false));
            } else if (shareMessage.getType() == 3) {//跳转到动态页面
                baseActivity.presentFragment(MomentShowFragment.instance(shareMessage.getTypeId(), shareMessage.getUid(), false));
            } else if (shareMessage.getType() == 4) {//跳转到用户详情页面
                if (baseActivity.getVerticalLayout() != null) {
                    baseActivity.getVerticalLayout().setProfileData(shareMessage.getTypeId(), shareMessage.getAvatar());
                    baseActivity.getVerticalLayout().showProfile();
                }
            } else if (shareMessage.getType() == 5) {//跳转到群组聊天页面
                baseActivity.presentFragment(ChatFragment.instance(new GroupInfo(shareMessage.getChatId())));
            } else if (shareMessage.getType() == 6) {//跳转到笔记页面
                if (UserSession.getCurrentUser().userId == shareMessage.getUid()) {
                    baseActivity.presentFragment(NoteActivity2.instance(false));
                } else {
                    baseActivity.presentFragment(NoteActivity2.instance(true));
                }
            }
        }
    }

    //删除
    public void removeMessage() {
        // The dialog and its single delete item are added only once, so repeated long presses do
        // not stack duplicate items.
        if (dialog == null) {
            dialog = new ActionSheetDialog(context);
            dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
        }
        // The listener is set again on every call, and it points at this row.
        dialog.setOnItemClickListener(new ShareDeleteItemClickListener(this));
        dialog.show();
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    public void onSetUpView() {

        // The direction check must match onInflatView, because only the cell for this direction
        // exists.
        if (message.getDirect() == MessageDirect.RECEIVE) {

            message.getFromUser().into(leftMessageCell.getAvatar(), null, false);
            leftMessageCell.setTime(message.getTime(), adapter, position);

            ShareMessage shareMessage = ShareMessageManager.getInstance().getShareMessage(message);

            // With no ShareMessage, the cell shows only the avatar and time and keeps its default
            // image and title.
            if (shareMessage != null) {
                setImg(shareMessage.getType(), shareMessage.getAvatar(), leftMessageCell.getImageView());

                // The cast assumes share messages always carry a text body; any other body type
                // throws ClassCastException here.
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getMessageBody();

                String title = getTitle(shareMessage);

                // Title fallback chain: getTitle's result, then the raw body text, then the
                // localized note string. For example, type 6 with empty content and an empty name
                // shows the body text. The type label is set in both branches.
                if (!TextUtils.isEmpty(title)) {
                    leftMessageCell.setTitle(title);
                    leftMessageCell.setType(getType(shareMessage.getType()));
                } else {
                    String content = txtBody.getMessage();
                    if (!TextUtils.isEmpty(content)) {
                        leftMessageCell.setTitle(content);
                    } else {
                        leftMessageCell.setTitle(LocaleController.getString(R.string.note));
                    }
                    leftMessageCell.setType(getType(shareMessage.getType()));
                }
            }
        } else {

            message.getFromUser().into(rightMessageCell.getAvatar(), null, false);

            rightMessageCell.setTime(message.getTime(), adapter, position);

            ShareMessage shareMessage = ShareMessageManager.getInstance().getShareMessage(message);

            if (shareMessage != null) {
                setImg(shareMessage.getType(), shareMessage.getAvatar(), rightMessageCell.getImageView());

                EMTextMessageBody txtBody = (EMTextMessageBody) message.getMessageBody();

                String title = getTitle(shareMessage);

                if (!TextUtils.isEmpty(title)) {
                    rightMessageCell.setTitle(title);
                    rightMessageCell.setType(getType(shareMessage.getType()));
                } else {
                    String content = txtBody.getMessage();
                    if (!TextUtils.isEmpty(content)) {
                        rightMessageCell.setTitle(content);
                    } else {
                        rightMessageCell.setTitle(LocaleController.getString(R.string.note));
                    }
                    rightMessageCell.setType(getType(shareMessage.getType()));
                }
            }

            // Called only for sent rows, so the received branch inside handleTextMessage is not
            // reached from this method.
            handleTextMessage();
        }
    }

    /**
     * handle text message
     */
    protected void handleTextMessage() {
        if (message.getDirect() == MessageDirect.SEND) {

            setMessageListener();

            // CREATE shows the delivered view with no spinner, SEND_FAIL shows the status view,
            // and INPROGRESS shows the spinner. Any other state hides both, and it shows the
            // delivered view only when the message is not yet acked.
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
                default:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    if (deliveredView != null && !message.isAcked()) {
                        deliveredView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            // ACK消息处理
            if (!message.isAcked() && message.getChatType() == ChatType.Chat) {
                // Only single chats send a read mark, and only while the message is still unacked.
                // Group messages are skipped.
                ChatReadManager.getInstance().markAsRead(message.getFromUser().getId(), message.getMessageId());
            }
        }
    }

    /**
     * Returns the installed app's version code, taken from this row's context.
     */
    public int getVersion() {
        return AndroidUtilities.getAppVersionCode(context);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because bubble taps are handled by the listeners attached to the cell in
     * onInflatView.
     */
    @Override
    protected void onBubbleClick() {
    }

    /**
     * Types 1 to 5 use the share's name. Type 6 prefers the content and falls back to the name
     * when the content is empty. Any other type returns "", which makes onSetUpView fall back to
     * the message body.
     */
    private String getTitle(ShareMessage shareMessage) {
        String title = "";
        if (shareMessage.getType() == 1) {
            title = shareMessage.getName();
        } else if (shareMessage.getType() == 2) {
            title = shareMessage.getName();
        } else if (shareMessage.getType() == 3) {
            title = shareMessage.getName();
        } else if (shareMessage.getType() == 4) {
            title = shareMessage.getName();
        } else if (shareMessage.getType() == 5) {
            title = shareMessage.getName();
        } else if (shareMessage.getType() == 6) {
            if (!TextUtils.isEmpty(shareMessage.getContent())) {
                title = shareMessage.getContent();
            } else {
                title = shareMessage.getName();
            }
        }
        return title;
    }

    /**
     * Builds the clickable label as a localized type name followed by " >". An unknown type gives
     * "", so the cell shows an empty label.
     */
    public String getType(int type) {
        String title = "";
        if (type == 1) {
            title = LocaleController.getString(R.string.topic) + " >";
        } else if (type == 2) {
            title = LocaleController.getString(R.string.topic_information) + " >";
        } else if (type == 3) {
            title = LocaleController.getString(R.string.moments) + " >";
        } else if (type == 4) {
            title = LocaleController.getString(R.string.profile) + " >";
        } else if (type == 5) {
            title = LocaleController.getString(R.string.group) + " >";
        } else if (type == 6) {
            title = LocaleController.getString(R.string.note) + " >";
        }
        return title;
    }

    /**
     * For types 1 to 6, an empty URL sets a type-specific placeholder and returns early. A
     * non-empty URL, or any other type, falls through to the Glide load. For example, type 5 with
     * "" shows ic_default_group, while type 7 with "" still goes to Glide.
     */
    public void setImg(int type, String imgUrl, ImageView imageView) {
        if (type == 1) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_circle);
                return;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_circle);
                return;
            }
        } else if (type == 3) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_my_moments);
                return;
            }
        } else if (type == 4) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_default_avatar);
                return;
            }
        } else if (type == 5) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_default_group);
                return;
            }
        } else if (type == 6) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setImageResource(R.mipmap.ic_circle);
                return;
            }
        }
        // dontAnimate skips Glide's fade-in, so recycled rows do not flicker when their image is
        // replaced.
        ApplicationLoader.glideManager.load(imgUrl).dontAnimate().into(imageView);
    }
}
