/*
 * Wraps a ListView and a centered SecurityView. setChatUnit must run first, because every refresh
 * method returns early while no adapter exists. Each refresh reloads the adapter and shows the
 * security view only when the list is empty; the select-last variants then scroll to the bottom.
 * resume marks the conversation read and starts a once-a-second ticker on the main handler. pause
 * stops the ticker and any playing voice clip, and destory also releases the adapter.
 */
package me.garlenex.ui.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import me.garlenex.ApplicationLoader;
import me.garlenex.NotificationCenter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.adapter.ChatMessageAdapter;
import me.garlenex.ui.im.chatrow.ChatVoicePlayer;
import me.garlenex.ui.views.SecurityView;

/**
 * 聊天窗口的消息列表: 显示一个会话的全部消息(加上尚未保存的打招呼消息), 会话还没有消息时在中间显示安全提示.
 * 列表可见时每秒发出 burnTimeNotification, 让阅后即焚消息倒计时.
 */
public class ChatMessageList extends RelativeLayout {

    public interface ChatMessageListener extends ChatRowCallback {
        void onResendClick(ChatMessage message);

        boolean onBubbleClick(ChatMessage message);

        void onBubbleLongClick(ChatMessage message);

        void onUserAvatarClick(UserInfo user);

        void onDrawDoned(ChatMessage message);

        boolean onAvatarLongClick(UserInfo user, ChatMessage message);

        void onDelete(ChatMessage message);
    }

    private final ListView listView;
    private final SecurityView securityView;
    /**
     * Created in setChatUnit; the activity and listener may be set before or after it, and both
     * setters and setChatUnit pass them on to the current adapter.
     */
    private ChatMessageAdapter adapter;
    private ChatMessageListener listener;
    private BaseActivity baseActivity;
    private ContactInfo chatUnit;
    private ChatType chatType;
    /**
     * Guards the ticker: resume starts it only when false, and the runnable checks it so that a
     * tick already running after pause stops there.
     */
    private boolean ticking = false;

    private final Runnable burnTicker = new Runnable() {
        @Override
        public void run() {
            if (!ticking) {
                return;
            }
            NotificationCenter.getInstance().postNotification(NotificationCenter.burnTimeNotification);
            // Re-posts itself, so one resume gives one tick per second until pause removes the
            // callback.
            ApplicationLoader.mainHandler.postDelayed(this, 1000);
        }
    };

    public ChatMessageList(Context context) {
        super(context);

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        // Normal transcript mode scrolls to the bottom on new data only when the last row is
        // already visible.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        securityView = new SecurityView(context);
        securityView.setVisibility(GONE);
        addView(securityView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 40, 0, 40, 0, RelativeLayout.CENTER_IN_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        if (adapter != null) {
            adapter.setBaseActivity(baseActivity);
        }
    }

    public void setOnMessageListListener(ChatMessageListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setItemListener(listener);
        }
    }

    /**
     * @param showAvatar 消息行是否显示发送人的头像和昵称
     */
    public void setChatUnit(ContactInfo chatUnit, ChatType chatType, boolean showAvatar) {
        this.chatUnit = chatUnit;
        this.chatType = chatType;
        // A new adapter on each call, so a sayhi message set on the old one is lost until
        // loadConversation sets it again.
        adapter = new ChatMessageAdapter(getContext(), chatUnit, chatType, showAvatar);
        adapter.setBaseActivity(baseActivity);
        adapter.setItemListener(listener);
        listView.setAdapter(adapter);
    }

    /**
     * 载入会话的消息(并标为已读); sayhiMessage 为尚未保存的打招呼消息, 显示在最后
     */
    public void loadConversation(ChatMessage sayhiMessage) {
        if (adapter == null) {
            return;
        }
        adapter.setSayhiMessage(sayhiMessage);
        adapter.refresh();
        updateSecurity();
        selectLast();
    }

    /**
     * 打开窗口的动画结束: 滚到最后一条消息
     */
    public void uiReady() {
        refreshSelectLast();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.refresh();
        updateSecurity();
    }

    public void refreshSelectLast() {
        if (adapter == null) {
            return;
        }
        adapter.refresh();
        updateSecurity();
        selectLast();
    }

    /**
     * 打招呼消息已保存(或已发送回复): 不再单独显示它
     */
    public void refreshRemoveSayhi(boolean selectLast) {
        if (adapter == null) {
            return;
        }
        adapter.setSayhiMessage(null);
        if (selectLast) {
            refreshSelectLast();
        } else {
            refresh();
        }
    }

    private void selectLast() {
        final int count = listView.getCount();
        if (count > 0) {
            // Posted so the selection applies after the list has taken the refreshed data; the
            // count is read again inside for that reason.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            });
        }
    }

    private void updateSecurity() {
        // With no adapter the view stays hidden; it shows only when an existing adapter reports
        // zero rows.
        if (adapter != null && adapter.getCount() == 0) {
            securityView.setVisibility(VISIBLE);
        } else {
            securityView.setVisibility(GONE);
        }
    }

    public void hideSecurity() {
        securityView.setVisibility(View.GONE);
    }

    public void removeMessage(String messageId) {
        if (chatUnit == null || messageId == null) {
            return;
        }
        // Errors from the IM SDK are swallowed, and the list itself is not refreshed here.
        try {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatUnit.getId());
            if (conversation != null) {
                conversation.removeMessage(messageId);
            }
        } catch (Exception e) {
        }
    }

    public void updateMessage(EMMessage message) {
        if (message != null) {
            EMClient.getInstance().chatManager().updateMessage(message);
        }
    }

    public void resume() {
        // Marks the conversation read only once setChatUnit has supplied both the contact and the
        // chat type.
        if (chatUnit != null && chatType != null) {
            IMController.getInstance().markAllMessageAsRead(chatUnit.getId(), chatType);
        }
        refresh();
        if (!ticking) {
            ticking = true;
            ApplicationLoader.mainHandler.postDelayed(burnTicker, 1000);
        }
    }

    public void pause() {
        ticking = false;
        ApplicationLoader.mainHandler.removeCallbacks(burnTicker);
        // Stops a voice clip that is still playing so it does not go on after the list is paused.
        if (ChatVoicePlayer.playing && ChatVoicePlayer.player != null) {
            ChatVoicePlayer.player.stopPlayVoice();
        }
    }

    public void destory() {
        // pause runs first so the ticker is stopped and no tick is posted after teardown.
        pause();
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
