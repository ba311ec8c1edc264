/*
 * List adapter for one conversation's messages. refresh reloads them from IMController and adds a
 * pending say-hi message if none stored has its id. It then sorts them, marks which ones hide
 * their timestamp and redraws. Each message maps to a row kind and a direction, giving two view
 * types per kind. getView reuses a recycled EaseChatRow of that type or builds one, then binds the
 * message to it.
 */
package me.garlenex.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.chatrow.ChatVoicePlayer;
import me.garlenex.ui.im.chatrow.EaseChatRow;
import me.garlenex.ui.im.chatrow.EaseChatRowBigExpression;
import me.garlenex.ui.im.chatrow.EaseChatRowCall;
import me.garlenex.ui.im.chatrow.EaseChatRowFile;
import me.garlenex.ui.im.chatrow.EaseChatRowGift;
import me.garlenex.ui.im.chatrow.EaseChatRowImage;
import me.garlenex.ui.im.chatrow.EaseChatRowLocation;
import me.garlenex.ui.im.chatrow.EaseChatRowSayHi;
import me.garlenex.ui.im.chatrow.EaseChatRowShare;
import me.garlenex.ui.im.chatrow.EaseChatRowText;
import me.garlenex.ui.im.chatrow.EaseChatRowUnsupport;
import me.garlenex.ui.im.chatrow.EaseChatRowVideo;
import me.garlenex.ui.im.chatrow.EaseChatRowVoice;
import me.garlenex.ui.im.chatrow.EaseChatTIPS;
import me.garlenex.ui.im.view.ChatMessageList;
import me.garlenex.utils.TimeUtils;

/**
 * 一个会话的消息, 每条消息按类型与方向由一种聊天行(EaseChatRow)显示.
 * 与上一条消息时间相近的消息不再显示时间(message.selected).
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Row kinds used to build view types. getItemViewType returns kind times 2, plus 1 for sent
     * messages, so kinds must stay in the range 0 to ROW_KINDS - 1.
     */
    private static final int ROW_TEXT = 0;
    private static final int ROW_TIPS = 1;
    private static final int ROW_IMAGE = 2;
    private static final int ROW_VIDEO = 3;
    private static final int ROW_VOICE = 4;
    private static final int ROW_LOCATION = 5;
    private static final int ROW_FILE = 6;
    private static final int ROW_EXPRESSION = 7;
    private static final int ROW_SHARE = 8;
    private static final int ROW_CALL = 9;
    private static final int ROW_GIFT = 10;
    private static final int ROW_SAYHI = 11;
    private static final int ROW_UNSUPPORT = 12;
    /**
     * Number of kinds, doubled in getViewTypeCount; adding a kind means raising this, or its view
     * types would exceed the count the list was told.
     */
    private static final int ROW_KINDS = 13;

    private final Context context;
    private final ContactInfo chatUnit;
    private final ChatType chatType;
    private final boolean showAvatar;
    private final List<ChatMessage> messages = new ArrayList<>();
    /**
     * A say-hi message that may not be stored in the conversation. loadMessages adds it when no
     * stored message shares its id, and rowKind recognises it by identity.
     */
    private ChatMessage sayhiMessage;
    /**
     * Passed to most rows. File, share and say-hi rows receive it only when it is also a
     * BaseFragment2.
     */
    private BaseActivity baseActivity;
    private ChatMessageList.ChatMessageListener itemListener;

    public ChatMessageAdapter(Context context, ContactInfo chatUnit, ChatType chatType, boolean showAvatar) {
        this.context = context;
        this.chatUnit = chatUnit;
        this.chatType = chatType;
        this.showAvatar = showAvatar;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setItemListener(ChatMessageList.ChatMessageListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSayhiMessage(ChatMessage sayhiMessage) {
        this.sayhiMessage = sayhiMessage;
    }

    /**
     * 从会话重新载入消息(并标为已读)
     */
    private void loadMessages() {
        // The list is rebuilt from scratch on every load, so rows never keep messages from an
        // earlier load.
        messages.clear();
        if (chatUnit != null) {
            List<ChatMessage> list = IMController.getInstance().getMessageList(chatUnit.getId(), chatType, true);
            if (list != null) {
                messages.addAll(list);
            }
        }
        // Matched against stored messages by id, so a say-hi that has since been saved is not
        // shown twice.
        if (sayhiMessage != null) {
            boolean saved = false;
            for (ChatMessage message : messages) {
                if (message.getMessageId().equals(sayhiMessage.getMessageId())) {
                    saved = true;
                    break;
                }
            }
            if (!saved) {
                messages.add(sayhiMessage);
            }
        }
        // Sorting follows the say-hi insertion so it lands in time order. It comes before the
        // timestamp pass, which compares each message with its neighbour.
        IMController.getInstance().sortMessage(messages);
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            // selected is true when a message is close enough in time to the one before it, and it
            // is always false for the first. Example: for three messages where only the first two
            // are close, the flags are false, true, false.
            message.selected = i > 0 && TimeUtils.timeCloseEnough(messages.get(i - 1).getTime(), message.getTime());
        }
    }

    /**
     * Reload and redraw together; notifyDataSetChanged on its own would redraw the list as it was
     * last loaded.
     */
    public void refresh() {
        loadMessages();
        notifyDataSetChanged();
    }

    /**
     * Stops any voice playback a voice row started and empties the list; the view is not notified
     * here.
     */
    public void destroy() {
        if (ChatVoicePlayer.player != null) {
            ChatVoicePlayer.player.stopPlayVoice();
        }
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types per kind, one for received rows and one for sent ones.
        return ROW_KINDS * 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        // Example: a sent image gives 2 * 2 + 1 = 5, a received one 4. The list hands back only
        // recycled views of the same type, so a reused row keeps its kind and direction.
        return rowKind(message) * 2 + (message.getDirect() == MessageDirect.SEND ? 1 : 0);
    }

    private int rowKind(ChatMessage message) {
        // The say-hi check comes before the type switch. A stored message flagged "sayhi", or the
        // pending one, shows as a say-hi row whatever its type.
        if (message == sayhiMessage || "sayhi".equals(message.getStringAttr("flag"))) {
            return ROW_SAYHI;
        }
        switch (message.getMessageType()) {
            case TXT:
                return ROW_TEXT;
            case TIPS:
                return ROW_TIPS;
            case IMAGE:
                return ROW_IMAGE;
            case VIDEO:
                return ROW_VIDEO;
            case VOICE:
                return ROW_VOICE;
            case LOCATION:
                return ROW_LOCATION;
            case FILE:
                return ROW_FILE;
            // GIF and big expression messages share one row kind; both call types share another
            // below.
            case GIF:
            case BIGEXPRESSION:
                return ROW_EXPRESSION;
            case SHARE:
                return ROW_SHARE;
            case VOICECALL:
            case VOIDECALL:
                return ROW_CALL;
            case GIFT:
                return ROW_GIFT;
            // Any type not listed falls back to the unsupported row.
            default:
                return ROW_UNSUPPORT;
        }
    }

    private EaseChatRow createRow(ChatMessage message, int position) {
        // File, share and say-hi rows take the item listener and this BaseFragment2, and get null
        // for it when the activity is not one. The other rows take the contact and activity.
        BaseFragment2 fragment = baseActivity instanceof BaseFragment2 ? (BaseFragment2) baseActivity : null;
        switch (rowKind(message)) {
            case ROW_TEXT:
                return new EaseChatRowText(context, message, position, this, chatUnit, baseActivity);
            case ROW_TIPS:
                return new EaseChatTIPS(context, message, position, this, chatUnit, baseActivity);
            case ROW_IMAGE:
                return new EaseChatRowImage(context, message, position, this, chatUnit, baseActivity);
            case ROW_VIDEO:
                return new EaseChatRowVideo(context, message, position, this, chatUnit, baseActivity);
            case ROW_VOICE:
                return new EaseChatRowVoice(context, message, position, this, chatUnit, baseActivity);
            case ROW_LOCATION:
                return new EaseChatRowLocation(context, message, position, this, chatUnit, baseActivity);
            case ROW_FILE:
                return new EaseChatRowFile(context, message, position, this, itemListener, fragment);
            case ROW_EXPRESSION:
                return new EaseChatRowBigExpression(context, message, position, this, chatUnit, baseActivity);
            case ROW_SHARE:
                return new EaseChatRowShare(context, message, position, this, itemListener, fragment);
            case ROW_CALL:
                return new EaseChatRowCall(context, message, position, this, chatUnit, baseActivity);
            case ROW_GIFT:
                return new EaseChatRowGift(context, message, position, this, chatUnit, baseActivity);
            case ROW_SAYHI:
                return new EaseChatRowSayHi(context, message, position, this, itemListener, fragment);
            default:
                return new EaseChatRowUnsupport(context, message, position, this, chatUnit, baseActivity);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = getItem(position);
        EaseChatRow row;
        // a tips row is filled in its constructor, so it is never reused for another message
        if (convertView instanceof EaseChatRow && rowKind(message) != ROW_TIPS) {
            row = (EaseChatRow) convertView;
        } else {
            // New rows receive the message and position in their constructor as well.
            row = createRow(message, position);
        }
        // Reset on every bind, so a row recycled from the end of the list loses the flag once it
        // shows an earlier message.
        row.setIsLast(position == messages.size() - 1);
        // Runs for new and reused rows alike, binding the current message, position and listener.
        row.setUpView(message, position, itemListener);
        return row;
    }
}
