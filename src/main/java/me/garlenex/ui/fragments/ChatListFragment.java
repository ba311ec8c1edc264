/*
 * Chat tab that lists IM conversations under a search bar and keeps its title in step with IM
 * connection state. When the list is empty it shows an empty view, otherwise an end-of-list
 * footer. onCreateView builds the views in code and registers for five NotificationCenter events,
 * which onDestroy removes; those events, resume and visibility changes all funnel into reloadList.
 * After the view exists, a delayed reload and then a delayed syncConversations run. The sync pulls
 * chat and group lists from the server and IM service, seeds messages for conversations that have
 * none, and asks the handler for a reload. Long-press offers mark-read, clear-history and
 * delete-friend or leave-group actions behind confirmation dialogs, and a rate prompt may appear
 * when the tab becomes visible.
 */
package me.garlenex.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;

import java.util.Date;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.ChatHistory;
import me.garlenex.models.User;
import me.garlenex.storage.ImDBManager;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.SearchActivity;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.ConfirmDialog2;
import me.garlenex.ui.components.SearchBar;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.Conversation;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.adapter.ConversationAdapter;
import me.garlenex.ui.im.view.EaseConversationList;
import me.garlenex.ui.views.EmptyDataView;
import me.garlenex.ui.views.TheEndView;
import me.garlenex.utils.Logger;

public class ChatListFragment extends BaseFragment implements NotificationCenter.NotificationObserver, ConversationAdapter.ConversationClickListener {

    /**
     * Holds the conversations shown; reloadList, item clicks and the sync all read through it.
     */
    private EaseConversationList conversationList;

    private EmptyDataView emptyView;
    private TextView titleView;
    /**
     * Set once the empty list has been reported, so ddError("ChatEmpty") fires at most once per
     * fragment instance.
     */
    private boolean emptyReported = false;
    /**
     * Tied to the looper of the thread that constructs the fragment. Message 1 runs
     * reloadList(false, true), so saveConversations, which runs on ApplicationLoader.ioExecutor,
     * can ask for a refresh without touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    reloadList(false, true);
                    break;
            }
        }
    };
    private TheEndView theEndView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        ActionBar actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(0xFFFFFFFF);
        layout.addView(actionBar);

        titleView = new TextView(getContext());
        titleView.setText(LocaleController.getString(R.string.chat));
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setTextSize(17);
        titleView.setTextColor(0xff030303);
        titleView.setGravity(Gravity.CENTER);
        actionBar.addView(titleView, LayoutHelper.createFrame(-2, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The list and the empty view share this frame, so reloadList can swap between them by
        // visibility alone.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));
        layout.addView(frameLayout);

        // 搜索框
        SearchBar searchBar = new SearchBar(getContext());
        // The search bar is added as a list header so it scrolls with the conversations; a tap
        // opens SearchActivity only when a base activity can be found.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBaseActivity() != null)
                    getBaseActivity().presentFragment(new SearchActivity());
            }
        });

        conversationList = new EaseConversationList(getContext());
        frameLayout.addView(conversationList, LayoutHelper.createFrame(-1, -1.0F));
        conversationList.addHeaderView(searchBar);
        conversationList.setDividerHeight(0);
        conversationList.init();
        conversationList.setVerticalScrollBarEnabled(false);
        conversationList.setOnConversionItemClickListener(this);

        // 到底
        theEndView = new TheEndView(getContext(), 0xfff7f7f7);
        // Stays hidden until reloadList finds at least one conversation.
        theEndView.setVisibility(View.GONE);
        conversationList.addFooterView(theEndView);

        emptyView = new EmptyDataView(getContext());
        emptyView.setSubtitle(LocaleController.getString(R.string.no_conversion));
        emptyView.setVisibility(View.GONE);
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1.0F));

        // These five registrations must stay matched by the removals in onDestroy;
        // didReceivedNotification handles each of them.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.imConnected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.imDisconnected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.messageReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatListUpdated);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits 3 s and runs with playSound set, so a pending new chat unit posts
        // newChatMessage. The sync follows at 5 s, after that first list exists.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadList(true, false);
            }
        }, 3000);

        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncConversations();
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.imConnected);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.imDisconnected);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.messageReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatListUpdated);
    }

    @Override
    public void onVisible(boolean b) {
        if (b) {
            // Acts only when the tab becomes visible; the 50 ms post defers the title, list and
            // rate-reminder work to a later pass of the main loop.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTitle();
                    reloadList(false, true);
                    checkRateReminder();
                }
            }, 50);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title and list on every resume, without the new-message notification.
        updateTitle();
        reloadList(false, true);
    }

    @Override
    public void onItemClick(int i) {
        Conversation conversation = conversationList.getItem(i);
        if (conversation != null) {
            ContactInfo chatTarget = null;
            // Only group and one-to-one chats open a ChatFragment; any other chat type leaves
            // chatTarget null, so nothing opens.
            if (conversation.getChatType() == ChatType.GroupChat) {
                chatTarget = new GroupInfo(conversation.getId());
            } else if (conversation.getChatType() == ChatType.Chat) {
                chatTarget = new UserInfo(conversation.getId());
            }

            if (chatTarget != null && getBaseActivity() != null) {
                getBaseActivity().presentFragment(ChatFragment.instance(chatTarget));
            }
        }
    }

    @Override
    public boolean onItemLongClick(int i) {
        final Conversation conversation = conversationList.getItem(i);
        if (conversation != null) {
            // The item ids drive the click handler below: 3 marks the chat read and is offered
            // only when it has unread messages, 1 clears history, and 2 deletes the friend or
            // leaves the group depending on the chat type.
            ChoiceDialog d = new ChoiceDialog(getContext(), false);

            if (IMController.getInstance().isHaveUnReadMessage(conversation.getId())) {
                d.addSubItem(3, LocaleController.getString(R.string.set_readed), 0);
            }

            if (conversation.getChatType() == ChatType.Chat) {
                d.addSubItem(1, LocaleController.getString(R.string.clear_chat_history), 0);
                d.addSubItem(2, LocaleController.getString(R.string.delete_friend), 0);
            } else {
                d.addSubItem(1, LocaleController.getString(R.string.clear_chat_history), 0);
                d.addSubItem(2, LocaleController.getString(R.string.group_exit), 0);
            }
            d.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    if (which == 2) {
                        if (conversation.getChatType() == ChatType.Chat) showDeleteFriendDialog(conversation);
                        else if (conversation.getChatType() == ChatType.GroupChat) showExitGroupDialog(conversation);
                    } else if (which == 3) {
                        IMController.getInstance().markAllMessageAsRead(conversation.getId(), conversation.getChatType());
                        reloadList(false, true);
                    } else if (which == 1) {
                        showClearHistoryDialog(conversation);
                    }
                }
            });
            d.show();
        }
        // Always consumes the long press, even when no conversation sits at that position.
        return true;
    }

    private void updateTitle() {
        // The title reads connecting until IMController reports a connection.
        if (IMController.getInstance().isConnected()) {
            titleView.setText(LocaleController.getString(R.string.chat));
        } else {
            titleView.setText(LocaleController.getString(R.string.connecting));
        }
    }

    /**
     * playSound asks for a newChatMessage notification when the list reports a new chat unit; init
     * is passed straight to the list's refresh.
     */
    private void reloadList(boolean playSound, boolean init) {
        conversationList.refresh(init);
        // Exactly one of the empty view and the end footer is visible: 0 conversations shows the
        // empty view, 3 shows the footer.
        if (conversationList.getConversationSize() > 0) {
            emptyView.setVisibility(View.GONE);
            theEndView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            theEndView.setVisibility(View.GONE);
        }

        if (playSound) {
            if (conversationList.getNewChatUnit() != null) {
                NotificationCenter.getInstance().postNotification(NotificationCenter.newChatMessage);
            }
        }

        if (!emptyReported && conversationList.getConversationSize() == 0) {
            ApplicationLoader.ddError("ChatEmpty");
            emptyReported = true;
        }
    }

    private void showClearHistoryDialog(final Conversation item) {
        getBaseActivity().getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPrimary() {
                try {
                    // Deletes the conversation, then saves a message built by
                    // ChatMessage.buildFriendMessage for the same id and chat type before
                    // reloading. Any exception ends the step silently and skips the reload.
                    IMController.getInstance().deleteConverstion(item.getId(), true);
                    ChatMessage helpMsg = null;
                    if (item.getChatType() == ChatType.Chat) {
                        helpMsg = ChatMessage.buildFriendMessage(item.getId(), ChatType.Chat);
                    } else {
                        helpMsg = ChatMessage.buildFriendMessage(item.getId(), ChatType.GroupChat);
                    }
                    IMController.getInstance().saveMessage(helpMsg);
                    reloadList(false, true);
                } catch (Exception e) {}
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onSecondary() {

            }
        }).show(LocaleController.getString(R.string.tip_delete_history));
    }

    private void showDeleteFriendDialog(final Conversation conversation) {
        getBaseActivity().getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPrimary() {
                // 1. 删除聊天界面
                try {
                    // Removes the row locally first. It then loads the user to get a uid and asks
                    // the server to delete the chat history, passing false and no callback, so
                    // that outcome is not observed. If the load yields null, only the local row is
                    // removed.
                    conversationList.deletePattern(conversation);
                    // 2. 删除好友
                    UserInfo userInfo = new UserInfo(conversation.getId());
                    userInfo.load(new ContactInfo.LoadCallback() {
                        @Override
                        public void OnCallback(ContactInfo info) {
                            if (info != null) {
                                UserInfo userInfo = (UserInfo) info;
                                ApplicationLoader.apiClient(0).deleteChatHistory(userInfo.getUid(), false, null);
                            }
                        }
                    }, false);
                } catch (Exception e) {
                    Logger.logException("ChatListFragment", e);
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onSecondary() {

            }
        }).show(LocaleController.getString(R.string.tip_delete));
    }

    private void showExitGroupDialog(final Conversation conversation) {
        new GroupInfo(conversation.getId()).load(new ContactInfo.LoadCallback() {
            @Override
            public void OnCallback(final ContactInfo info) {
                final GroupInfo groupInfo = (GroupInfo) info;
                // The dialog is built only after the group has loaded, so the owner check uses the
                // loaded info. If the current IM user is the owner, destroyGroup is called;
                // otherwise deleteGroup is called when the owner is non-empty. Either way, the row
                // is removed locally first.
                ConfirmDialog dialog = getBaseActivity().getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPrimary() {
                        // 1. 删除聊天界面
                        conversationList.deletePattern(conversation);

                        // 2. 退出或者解散群组
                        if (groupInfo != null) {
                            if (groupInfo.getOwner().equals(UserSession.getCurrentUserIM().imUsername)) {
                                IMController.getInstance().destroyGroup(groupInfo.getId(), null);
                            } else if (!groupInfo.getOwner().isEmpty()) {
                                IMController.getInstance().deleteGroup(groupInfo.getId(), null);
                            }
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSecondary() {

                    }
                });

                // Shown only when both the owner and the current IM username are known. The owner
                // gets the exit_discussion text and everyone else gets del_discussion; otherwise
                // the dialog never appears.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getOwner()) && !TextUtils.isEmpty(UserSession.getCurrentUserIM().imUsername)) {
                    if (groupInfo.getOwner().equals(UserSession.getCurrentUserIM().imUsername)) dialog.show(LocaleController.getString(R.string.exit_discussion));
                    else dialog.show(LocaleController.getString(R.string.del_discussion));
                }
            }
        }, false);
    }

    private void syncConversations() {
        long lastSync = PrefsHelper.getLong("ChatListSync1");
        // Runs when no sync time is stored, when the last successful upload is more than seven
        // days old (86400 × 1000 × 7 = 604,800,000 ms), or when the local list is empty.
        if (lastSync == 0 || (System.currentTimeMillis() - lastSync) > 86400l * 1000l * 7 || (conversationList != null && conversationList.getConversationSize() == 0)) {
            List<Conversation> conversations = conversationList.loadConversationList();
            if (conversations != null && !conversations.isEmpty()) {
                // Builds a comma-separated list of the uids of one-to-one chats with a positive
                // uid; two chats with uids 12 and 34 give "12,34".
                StringBuilder pile = new StringBuilder();
                int i = 0;
                while (i < conversations.size()) {
                    if (conversations.get(i).getChatType() == ChatType.Chat) {
                        UserInfo userInfo = (UserInfo) conversations.get(i).getUnit();
                        if (userInfo.getUid() > 0) {
                            pile.append(String.valueOf(userInfo.getUid()));
                            if (i != conversations.size() - 1) {
                                pile.append(",");
                            }
                        }
                    }
                    i++;
                }
                ApplicationLoader.apiClient(0).synchronizedChatList(pile.toString(), new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult response) {
                        if (response.isOk()) {
                            // Only a successful upload stamps ChatListSync1, so a failed one is
                            // retried at the next sync.
                            PrefsHelper.setLong("ChatListSync1", System.currentTimeMillis());
                        }
                    }
                });
            }

            // Fetched whether or not the upload ran. The returned list goes to saveConversations
            // on ApplicationLoader.ioExecutor, off the main thread.
            ApplicationLoader.apiClient(0).getChatListList(true, 0, 0, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult response) {
                    if (response.isOk()) {
                        final CcApiResult.ResultChatListPage listPage = (CcApiResult.ResultChatListPage) response.getData();
                        if (listPage != null) {
                            final List<ChatHistory> lists = listPage.getList();
                            ApplicationLoader.ioExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveConversations(lists);
                                }
                            });
                        }
                    }
                }
            });

            IMController.getInstance().getGroupList(new IMController.IMCallback() {
                @Override
                public void success(Object o) {
                    if (o != null) {
                        List<GroupInfo> groupInfos = (List<GroupInfo>) o;
                        if (groupInfos != null && !groupInfos.isEmpty()) {
                            for (GroupInfo groupInfo : groupInfos) {
                                // Each group with an id is stored through ImDBManager. A group
                                // whose IM conversation is missing or holds no messages gets a
                                // built friend message, so it has something to list.
                                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getId())) {
                                    // save or update groupInfo
                                    ImDBManager.getInstance().updateImGroupInfo(groupInfo);
                                    // if the group has no messages, save a message for it
                                    EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(groupInfo.getId(),
                                            EMConversation.EMConversationType.GroupChat);
                                    if (emConversation == null || emConversation.getAllMsgCount() == 0) {
                                        Logger.logDebug("KEVIN", groupInfo.getId());
                                        ChatMessage helpMsg = ChatMessage.buildFriendMessage(groupInfo.getId(), ChatType.GroupChat);
                                        IMController.getInstance().saveMessage(helpMsg);
                                    }
                                }
                            }
                        }
                        // Any non-null result posts a reload through the handler, even when the
                        // list held no groups.
                        if (handler != null) handler.sendEmptyMessage(1);
                    }
                }

                // A failure leaves the list as it is.
                @Override
                public void failure(int i) {

                }
            });
        }
    }

    /**
     * Seeds a message for each server chat partner with a chat username and a non-zero uid who has
     * no local IM conversation. It always posts a reload afterwards, even for a null or empty list
     * or after an exception.
     */
    private void saveConversations(final List<ChatHistory> chatHistories) {
        if (chatHistories != null && !chatHistories.isEmpty()) {
            try {
                for (ChatHistory chatHistory : chatHistories) {
                    User user = chatHistory.getUserinfo();
                    if (user != null && !TextUtils.isEmpty(user.getChatUsername()) && user.getUid() != 0) {
                        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(user.getChatUsername());
                        if (emConversation == null) {
                            ChatMessage helpMsg = ChatMessage.buildFriendMessage(user.getChatUsername(), ChatType.Chat);
                            IMController.getInstance().saveMessage(helpMsg);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("ChatListFragment", e);
            }
        }
        handler.sendEmptyMessage(1);
    }

    private void checkRateReminder() {
        List<Conversation> mConversations = IMController.getInstance().getConversationList();
        // Prompts only when there are more than two conversations and like_us is unset. With no
        // stored rate_time it prompts at once; otherwise it waits until more than two whole days
        // have passed since rate_time was stored.
        if (mConversations != null && mConversations.size() > 2) {
            boolean lik_us = PrefsHelper.getBoolean("like_us", false);
            if (!lik_us) {
                String date = PrefsHelper.getString("rate_time");
                if (!TextUtils.isEmpty(date)) {
                    long time = Long.valueOf(date);
                    try {
                        Date d1 = new Date(time);
                        Date d2 = new Date(System.currentTimeMillis());
                        long diff = d2.getTime() - d1.getTime();
                        // Integer division truncates: 71 hours gives 2 days, which does not prompt
                        // yet, while 72 hours gives 3 and does.
                        long days = diff / (1000 * 60 * 60 * 24);
                        if (days > 2) {
                            showRateDialog();
                        }
                    } catch (Exception e) {
                        Logger.logException("ChatListFragment", e);
                    }
                } else {
                    showRateDialog();
                }
            }
        }
    }

    private void showRateDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
        dialog.setOnConfirmListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onPrimary() {
                // Stores the current time as rate_time, which restarts the more-than-two-days wait
                // in checkRateReminder.
                PrefsHelper.setString("rate_time", "" + System.currentTimeMillis());
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onSecondary() {
                // Setting like_us stops checkRateReminder from ever prompting again; the store
                // listing then opens through PushController.
                PrefsHelper.setBoolean("like_us", true);
                PushController.getInstance().go(getBaseActivity(), "market://details?id=me.garlenex");
            }
        });
        dialog.show(LocaleController.getString(R.string.like_us_tips), LocaleController.getString(R.string.later), LocaleController.getString(R.string.rate));
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Message, conversation and chat-list events reload the list with playSound set. A
        // disconnect shows connecting only while a network is available and otherwise shows the
        // plain chat title.
        if (id == NotificationCenter.messageReceived || id == NotificationCenter.conversationUpdated || id == NotificationCenter.chatListUpdated) {
            reloadList(true, true);
        } else if (id == NotificationCenter.imDisconnected) {
            if (NetUtils.hasNetwork(getContext())) {
                titleView.setText(LocaleController.getString(R.string.connecting));
            } else {
                titleView.setText(LocaleController.getString(R.string.chat));
            }
        } else if (id == NotificationCenter.imConnected) {
            titleView.setText(LocaleController.getString(R.string.chat));
        }
    }
}
