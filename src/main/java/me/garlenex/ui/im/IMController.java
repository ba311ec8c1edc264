/*
 * Wraps the Hyphenate chat SDK behind a lazily created singleton. init configures and starts
 * EMClient once, loads emoji data and registers connection, message and group listeners; the
 * initialized flag it sets then gates most other calls, which return early or yield empty lists
 * until it is true. Login, logout and the group operations report through IMCallback, and the
 * group operations run on ApplicationLoader.ioExecutor, several of them hopping back to the UI
 * thread before calling back. Incoming chat messages are buffered and dispatched in batches on the
 * main handler, command messages drive call state through CallManager, and changes are broadcast
 * through NotificationCenter so screens can reload.
 */
package me.garlenex.ui.im;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.GroupParams;
import me.garlenex.models.Account;
import me.garlenex.storage.ImDBManager;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * Its only state of its own is the initialized flag; everything else lives in the SDK singletons,
 * the local ImDBManager store and the listeners registered during init.
 */
public class IMController {

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile IMController instance = null;
    /**
     * Set once by init and never cleared here; methods that check it act as no-ops or return empty
     * results while it is false.
     */
    private boolean initialized = false;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while no instance exists yet.
     */
    public static IMController getInstance() {

        IMController localInstance = instance;
        if (localInstance == null) {
            synchronized (IMController.class) {
                // Re-read under the lock because another thread may have created the instance
                // between the first check and acquiring the lock.
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new IMController();
                }
            }
        }
        return localInstance;
    }

    /**
     * IM初期化処理
     */
    public void init(Context context) {

        // Only the first call does any work, so repeated calls cannot register the SDK listeners
        // twice.
        if (initialized == false) {
            Logger.d("ChatController", "IM INIT");
            EMOptions options = new EMOptions();
            // Accepting group invitations automatically is what makes the SDK call
            // onAutoAcceptInvitationFromGroup below instead of asking the user.
            options.setAcceptInvitationAlways(true);
            // Read acks are what ackMessageRead in markAsRead sends; delivery acks are enabled two
            // lines further down.
            options.setRequireAck(true);
            // With auto login the SDK restores the previous session on start, which is what
            // isLogined reports through isLoggedInBefore.
            options.setAutoLogin(true);
            options.setRequireDeliveryAck(true);
            options.setGCMNumber("YOUR_GCM_SENDER_ID");
            // The flag must be true before registerListeners runs, because that method returns
            // without registering anything while the flag is false.
            initialized = true;
            EMClient.getInstance().init(context, options);
            EMClient.getInstance().setDebugMode(false); //測試模式
            //表情管理
            EmojiManager.getInstance().init();
            ExpressionManager.init(false);
//        初期化リスナー
            registerListeners();

            Logger.d("ChatController", "init im success");
        }

    }

    public boolean isConnected() {
        // Short-circuits on the flag so EMClient is never queried before init has run.
        return initialized && EMClient.getInstance().isConnected();
    }

    public boolean isLogined() {
        // Reflects a stored login that auto login can restore, not a live connection; use
        // isConnected for that.
        return initialized && EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * success receives an operation-specific payload (null, the renamed GroupInfo, or a list of
     * GroupInfo); failure receives the SDK error code for login, -1 from getGroupList and 0
     * everywhere else.
     */
    public interface IMCallback {
        void success(Object object);

        void failure(int errCode);
    }

    /**
     * IMログイン
     */
    public void login(String im_name, String im_psw, final IMCallback callback) {

        // Before init this returns without invoking the callback, so the caller is never notified.
        if (initialized == false) {
            return;
        }

        // Missing credentials fail synchronously with code 0, without contacting the SDK.
        if (TextUtils.isEmpty(im_name) || TextUtils.isEmpty(im_psw)) {
            if (callback != null) {
                callback.failure(0);
            }
            return;
        }
        //im SDK callBack
        EMClient.getInstance().login(im_name, im_psw, new EMCallBack() {
            @Override
            public void onSuccess() {
                try {
                    // Loads the joined groups and stored conversations into the SDK's memory so
                    // getConversationList and the group lookups see them; failures here are
                    // swallowed and the login still reports success.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int code, String message) {
                // The callback receives the raw SDK code before any logging happens.
                if (callback != null) {
                    callback.failure(code);
                }
                // Every error code except 200 is logged and sent to ApplicationLoader.ddError;
                // code 200 only reaches the callback.
                if (code != 200) {
                    Logger.e("EMERROR", "EM Login err, code: " + code + ", message: " + message);
                    ApplicationLoader.ddError("LoginEM");
                }
            }
        });
    }


    /**
     * IMからログアウト
     */
    public void logout(final IMCallback callback) {

        if (initialized == false) {
            return;
        }

        // Completion arrives through the SDK callback, so success and failure fire asynchronously.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.success(null);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are dropped; callers always see 0.
                if (callback != null) {
                    callback.failure(0);
                }
            }
        });
    }

    /**
     * send Msg
     * IMメッセージ送信
     */
    public void sendMessage(final ChatMessage message) {
        if (initialized == false) {
            return;
        }

        try {

            // Send failures are swallowed here, and the analytics event below is still recorded
            // even when the send threw.
            EMClient.getInstance().chatManager().sendMessage(message.getEMMessage());

        } catch (Exception e) {

        }
        // Each message type maps to its own analytics label: CMD records nothing, VOIDECALL is
        // recorded as "VideoCall", and any type not listed falls to "Default".
        switch (message.getMessageType()) {
            case TXT:
                ApplicationLoader.ddEvent("SendMessage", "Text");
                break;
            case TIPS:
                ApplicationLoader.ddEvent("SendMessage", "Tips");
                break;
            case IMAGE:
                ApplicationLoader.ddEvent("SendMessage", "Image");
                break;
            case VIDEO:
                ApplicationLoader.ddEvent("SendMessage", "Video");
                break;
            case BIGEXPRESSION:
                ApplicationLoader.ddEvent("SendMessage", "Expression");
                break;
            case VOICE:
                ApplicationLoader.ddEvent("SendMessage", "Voice");
                break;
            case LOCATION:
                ApplicationLoader.ddEvent("SendMessage", "Location");
                break;
            case CMD:
                break;
            case SHARE:
                ApplicationLoader.ddEvent("SendMessage", "Share");
                break;
            case VOICECALL:
                ApplicationLoader.ddEvent("SendMessage", "VoiceCall");
                break;
            case VOIDECALL:
                ApplicationLoader.ddEvent("SendMessage", "VideoCall");
                break;
            default:
                ApplicationLoader.ddEvent("SendMessage", "Default");
                break;
        }
    }


    /**
     * 会話記録をロード
     */
    public List<Conversation> getConversationList() {
        // The result is never null: before init, or when the SDK throws, the caller gets an empty
        // or partial list.
        List<Conversation> list = null;
        if (!initialized) {
            list = new ArrayList<Conversation>();
        } else {
            list = new ArrayList<Conversation>();
            try {
                Map<String, EMConversation> emConversationMap = EMClient.getInstance().chatManager().getAllConversations();
                // Each SDK conversation is copied into the app's Conversation model with its last
                // message, unread count, id and total message count.
                for (String key : emConversationMap.keySet()) {
                    EMConversation emConversation = emConversationMap.get(key);
                    // Conversations with these two fixed ids are left out of the list.
                    if (!"cc.d.u.10070".equals(emConversation.conversationId()) && !"cc.r.u.58742".equals(emConversation.conversationId())) {
                        Conversation conversation = new Conversation();
                        conversation.setLastMessage(ChatMessage.parse(emConversation.getLastMessage()));
                        conversation.setUnreadCount(emConversation.getUnreadMsgCount());
                        conversation.setId(emConversation.conversationId());
                        conversation.setAllCount(emConversation.getAllMsgCount());
                        list.add(conversation);
                    }
                }
            } catch (Exception e) {
                Logger.e("Chat", e);
            }
            try {
                // If sorting throws, the unsorted list from the loop is returned instead.
                list = Conversation.sort(list);
            } catch (Exception e) {
                Logger.e("Chat", e);
            }
        }
        return list;

    }

    /**
     * Unlike most methods this does not check initialized; a name with no stored conversation
     * yields 0.
     */
    public int getMessageCount(String name) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(name);
        if (emConversation != null) {

            return emConversation.getAllMsgCount();

        } else {
            return 0;
        }
    }

    /**
     * 会話記録とグループ記録をロード
     */
    public List<ContactInfo> getChatData(boolean group) {
        // The account's feedback conversation is left out of the one-to-one entries; with no
        // account or an empty feedback id nothing is excluded.
        Account account = DataController.getInstance().getAccount();
        String feedBackId = "";
        if (account != null) {
            feedBackId = account.getFeedBackId();
        }
        List<ContactInfo> chatDatas = new ArrayList<ContactInfo>();
        List<Conversation> conversationList = this.getConversationList();
        for (int i = 0; i < conversationList.size(); i++) {
            Conversation conversation = conversationList.get(i);
            // Despite its name, passing group = true leaves group conversations out; for example
            // three chats and two groups give three entries with true and five with false.
            // Conversations of any other chat type are always skipped.
            if (conversation.getChatType() == ChatType.Chat) {
                if (TextUtils.isEmpty(feedBackId) || !conversation.getId().equals(feedBackId)) {
                    UserInfo userInfo = new UserInfo(conversation.getId());
                    userInfo.load(null, false);
                    chatDatas.add(userInfo);
                }
            } else if (conversation.getChatType() == ChatType.GroupChat) {
                if (!group) {
                    GroupInfo groupInfo = new GroupInfo(conversation.getId());
                    groupInfo.load(null, false);
                    chatDatas.add(groupInfo);
                }

            }
        }
        return chatDatas;
    }

    /**
     * 会話のメッセージを全部既読にする
     */
    public void markAllMessageAsRead(final String userName, ChatType type) {
        if (initialized == false) {
            return;
        }

        // Anything other than Chat or GroupChat, including a null type, maps to ChatRoom; the same
        // mapping is repeated in getMessageList and getConversion.
        EMConversation.EMConversationType imType = EMConversation.EMConversationType.Chat;

        if (type == ChatType.Chat) {
            imType = EMConversation.EMConversationType.Chat;
        } else if (type == ChatType.GroupChat) {
            imType = EMConversation.EMConversationType.GroupChat;
        } else {
            imType = EMConversation.EMConversationType.ChatRoom;
        }

        try {

            // The false argument keeps the SDK from creating a conversation here, and any
            // exception from the lookup or the marking is swallowed.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName, imType, false);
            conversation.markAllMessagesAsRead();

        } catch (Exception e) {

        }
    }

    /**
     * マークメッセージ既読
     */
    public void markAsRead(final String userName, final ChatMessage msg) {
        if (initialized == false) {
            return;
        }
        try {
            // Sends the read receipt enabled by setRequireAck in init, then clears the local
            // unread flag and writes the message back to its conversation so the change persists.
            EMClient.getInstance().chatManager().ackMessageRead(userName, msg.getMessageId());
            msg.setUnread(false);
            updateMessage(userName, msg);

        } catch (HyphenateException e) {
            // Only HyphenateException is caught here; other runtime exceptions reach the caller.
            e.printStackTrace();
        }

    }

    /**
     * 会話情報を更新
     */
    public void updateMessage(String userName, ChatMessage msg) {
        try {
            // An empty user name or a null message is ignored silently, as is a user with no
            // stored conversation.
            if (!TextUtils.isEmpty(userName) && msg != null) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName);
                if (conversation != null) {

                    conversation.updateMessage(msg.getEMMessage());
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * set voice is listened.
     */
    public void markAsListened(ChatMessage msg) {
        if (initialized == false) {
            return;
        }


        try {

            // Marks the voice message as played in the SDK store; errors are only printed.
            EMClient.getInstance().chatManager().setVoiceMessageListened(msg.getEMMessage());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * to check if have unread conversation
     */
    public boolean isHaveUnReadMessage(String userName) {
        // A missing conversation surfaces as an exception inside this try and is reported as
        // false.
        try {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName);
            int unreadMsgCount = conversation.getUnreadMsgCount();
            if (unreadMsgCount > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Returns parsed messages for one conversation. isCreateIfNotExists decides whether a missing
     * conversation is created or answered with an empty list, and markRead clears the unread state
     * before the messages are copied.
     */
    public List<ChatMessage> getMessageList(final String username, ChatType type, boolean markRead, boolean isCreateIfNotExists) {
        List<ChatMessage> list = null;


        if (!initialized) {
            list = new ArrayList<ChatMessage>();
        } else {
            EMConversation conversation = null;
            EMConversation.EMConversationType imType = EMConversation.EMConversationType.Chat;

            if (type == ChatType.Chat) {
                imType = EMConversation.EMConversationType.Chat;
            } else if (type == ChatType.GroupChat) {
                imType = EMConversation.EMConversationType.GroupChat;
            } else {
                imType = EMConversation.EMConversationType.ChatRoom;
            }

            try {

                conversation = EMClient.getInstance().chatManager().getConversation(username, imType, isCreateIfNotExists);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // check if this conversation exsit.
            if (conversation == null) {
                // This empty list is immutable, so callers that add to the result must handle the
                // missing-conversation case.
                list = Collections.emptyList();
            } else {
                // Marking happens before the messages are read so the returned copies already
                // carry the read state.
                if (markRead)
                    conversation.markAllMessagesAsRead();
                list = new ArrayList<ChatMessage>();
                List<EMMessage> messages = conversation.getAllMessages();

                if ((messages != null) && (messages.size() > 0)) {
                    for (EMMessage message : messages) {
                        list.add(ChatMessage.parse(message));
                    }
                }

            }


        }
        return list;

    }

    /**
     * Convenience overload that always creates the conversation if it does not exist yet.
     */
    public List<ChatMessage> getMessageList(final String username, ChatType type, boolean markRead) {

        return getMessageList(username, type, markRead, true);

    }

    public void destroyGroup(final String id, final IMCallback callback) {

        if (initialized == false) {
            return;
        }

        // The callback below is invoked on the io worker thread, not posted to the UI thread.
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean destroyed = false;
                try {
                    Logger.d("ChatController", "start destroyGroup(huanxin)...");
                    EMClient.getInstance().groupManager().destroyGroup(id);
                    // destroyed turns true only after the server call returns; a failure while
                    // deleting the local conversation afterwards is ignored and does not change
                    // the outcome.
                    destroyed = true;
                    EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(id);
                    if (emConversation != null) {
                        try {
                            EMClient.getInstance().chatManager().deleteConversation(id, true);
                        } catch (Exception e) {

                        }
                    }
                } catch (HyphenateException e) {
                    Logger.d("ChatController", "destroyGroup(huanxin) faild");
                } finally {
                    // Runs whether or not the destroy succeeded, so conversation lists refresh in
                    // both cases.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
                    if (callback != null) {
                        if (destroyed) {
                            callback.success(null);
                            ImDBManager.getInstance().deleteGroup(id);
                        } else {
                            callback.failure(0);
                        }
                    }
                }


            }
        });
    }

    /**
     * Group Rename
     */
    public void changeGroupName(final GroupInfo groupInfo, final IMCallback callback) {
        if (initialized == false) {
            return;
        }

        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The group's nickname is sent as the new server-side name, and the local
                    // record is updated only after the server accepted it.
                    EMClient.getInstance().groupManager().changeGroupName(groupInfo.getId(), groupInfo.getNickname());
                    ImDBManager.getInstance().updateImGroupInfo(groupInfo);

                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.success(groupInfo);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.failure(0);
                            }
                        }
                    });
                    Logger.e("ChatController", e);
                }
            }
        });
    }

    /**
     * Unlike its neighbours this does not check initialized; it removes the member on the server
     * first, then edits groupInfo's member list in place and saves it, so the local record changes
     * only on success.
     */
    public void removeUserFromGroup(final GroupInfo groupInfo, final String owner, final IMCallback callback) {
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup(groupInfo.getId(), owner);
                    List<String> memberList = groupInfo.getMemberList();
                    // List.remove(Object) drops only the first matching entry, and a name not in
                    // the list leaves it unchanged.
                    memberList.remove(owner);
                    groupInfo.setMemberList(memberList);
                    ImDBManager.getInstance().updateImGroupInfo(groupInfo);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.success(null);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.failure(0);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Delete Group
     */
    public void deleteGroup(final String groupId, final IMCallback callback) {
        if (initialized == false) {
            return;
        }
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Leaves the group on the server rather than destroying it; the local group
                    // row is deleted only after leaving succeeds.
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    ImDBManager.getInstance().deleteGroup(groupId);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.success(null);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.failure(0);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Delete Contact
     */
    public void deleteConverstion(final String userName, final boolean keepMessages) {

        if (initialized == false) {
            return;
        }

        try {

            // keepMessages is passed straight through to the SDK call; the local user record is
            // removed only if that call did not throw.
            EMClient.getInstance().chatManager().deleteConversation(userName, keepMessages);
            ImDBManager.getInstance().deleteUser(userName);

        } catch (Exception e) {
            // The return still runs the finally block, so both notifications are posted whether or
            // not deletion succeeded.
            return;
        } finally {

            NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
            NotificationCenter.getInstance().postNotification(NotificationCenter.chatListChanged);

        }


    }


    /**
     * Routes one incoming message: text messages carrying the "sayhi" flag post the say-hi
     * notifications at once, other flagged text messages post nothing of their own, and all other
     * messages post newMessage after 300 ms. Every message that passes the initialized check also
     * goes to PushController.
     */
    private void notifyNewMessage(final ChatMessage message) {
        Logger.d("ChatController", "new Message");
        if (initialized == false)
            return;


        // For example a TXT message with flag "sayhi" takes the first branch, a TXT with flag
        // "other" enters it but matches nothing, and an IMAGE message always takes the else
        // branch.
        if (message.getMessageType() == MessageType.TXT
                && !TextUtils.isEmpty(message.getStringAttr("flag"))) {

            if (message.getStringAttr("flag").equals("sayhi")) {
                NotificationCenter.getInstance().postNotification(NotificationCenter.sayHiReceived);
                NotificationCenter.getInstance().postNotification(NotificationCenter.sayHiListChanged);
            }
        } else {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // newMessage carries the message id plus the conversation key: the group id
                    // (the recipient) for group chats, otherwise the sender's id.
                    if (message.getChatType() == ChatType.GroupChat) {
                        NotificationCenter.getInstance().postNotification(NotificationCenter.newMessage, message.getMessageId(), message.getToUser().getId());
                    } else {
                        NotificationCenter.getInstance().postNotification(NotificationCenter.newMessage, message.getMessageId(), message.getFromUser().getId());
                    }
                }
            }, 300);

        }
        // Posted separately so the push handling happens for sayhi and ordinary messages alike, on
        // the main thread.
        ApplicationLoader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PushController.getInstance().onNewMsg(message);
            }
        });

    }

    /**
     * VIDEO_VOICE_PUSH
     */
    private void handleVideoCallInvite(ChatMessage message) {
        // Ignored when the sender is null, and also when the current IM user name equals the
        // account's feedback id; a missing account, feedback id or IM account lets the message
        // through.
        final UserInfo contactUser = message.getFromUser();
        if (contactUser != null) {
            Account account = DataController.getInstance().getAccount();
            if (account == null || TextUtils.isEmpty(account.getFeedBackId()) || UserSession.getCurrentUserIM() == null || !account.getFeedBackId().equals(UserSession.getCurrentUserIM().imUsername)) {

                // The call state and call kind travel as integer attributes; both the channel and
                // the chat id are set to the caller's id.
                int status = message.getIntAttr("chat_status");
                int chat_type = message.getIntAttr("chat_type");
                VideoStatus videoStatus = new VideoStatus();
                videoStatus.parseStatus(status);
                videoStatus.parseChatType(chat_type);
                videoStatus.setCallType(VideoStatus.CallType.CALL_IN);
                videoStatus.setmChannel(contactUser.getId());
                videoStatus.setChatId(contactUser.getId());
                long messageTime = message.getEMMessage().getMsgTime();
                long cureentTime = System.currentTimeMillis();
                // A CALLING push older than 60 seconds is dropped; for example a message stamped
                // 61,000 ms before now gives 61,000 > 60,000 and returns.
                if (videoStatus.getStatus() == VideoStatus.Status.CALLING) {
                    if (cureentTime - messageTime > 60 * 1000L) {
                        return;
                    }
                }
                // During an active call only REJECTED, HUNGUP and ANSWER update it; CALLING with
                // no active call starts a new incoming call; every other combination, such as
                // CALLING during a call, is ignored.
                if (CallManager.getInstance().isChating() && (videoStatus.getStatus() == VideoStatus.Status.REJECTED || videoStatus.getStatus() == VideoStatus.Status.HUNGUP || videoStatus.getStatus() == VideoStatus.Status.ANSWER)) {
                    CallManager.getInstance().changeVideoStatus(videoStatus);
                } else if (videoStatus.getStatus() == VideoStatus.Status.CALLING && !CallManager.getInstance().isChating()) {
                    videoStatus.setStatus(VideoStatus.Status.CALLING);
                    CallManager.getInstance().init(videoStatus);
                    // The chat type and caller id are sent as strings so listeners can open the
                    // incoming-call screen.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.incomingCall, String.valueOf(chat_type), String.valueOf(contactUser.getId()));
                }
            }
        }

    }

    private void handleCmdMessage(ChatMessage message) {
        if (initialized == false) {
            return;
        }
        // Only the VIDEO_VOICE_PUSH action, matched case-insensitively, is handled; other command
        // actions are dropped.
        if (message.getCmdAction().equalsIgnoreCase("VIDEO_VOICE_PUSH")) {
            handleVideoCallInvite(message);

        }
    }

    /**
     * Checks the app session with the API: errno 401 clears the session and posts accountInvalid,
     * otherwise the stored IM credentials are used to log in again; missing credentials or a
     * missing IM account also invalidate the session.
     */
    private void refreshSession() {
        ApplicationLoader
                .apiClient(0)
                .GetAccount(new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        if (result.getErrno() == 401) {
                            UserSession.clearConfig();
                            NotificationCenter.getInstance()
                                    .postNotification(NotificationCenter.accountInvalid);
                        } else {
                            UserSession.ImAccount acc = UserSession
                                    .getCurrentUserIM();
                            if (acc != null) {
                                if (!TextUtils.isEmpty(acc.imUsername)
                                        && !TextUtils.isEmpty(acc.imPassword)) {
                                    // The result is only logged; callers learn about the reconnect
                                    // through the imConnected notification from the connection
                                    // listener.
                                    login(acc.imUsername,
                                            acc.imPassword,
                                            new IMCallback() {
                                                @Override
                                                public void success(
                                                        Object object) {
                                                    Logger.d(
                                                            "ChatController",
                                                            "IM Login Success");
                                                }

                                                @Override
                                                public void failure(
                                                        int errCode) {
                                                    Logger.e(
                                                            "ChatController",
                                                            "IM Login Failure : "
                                                                    + errCode);
                                                }
                                            });
                                } else {
                                    UserSession.clearConfig();
                                    NotificationCenter.getInstance()
                                            .postNotification(NotificationCenter.accountInvalid);
                                }

                            } else {
                                UserSession.clearConfig();
                                NotificationCenter.getInstance()
                                        .postNotification(NotificationCenter.accountInvalid);
                                Logger.e("ChatController",
                                        "Current User IM Is Null");
                            }
                        }
                    }
                });

    }


    /**
     * 注册im事件监听
     */
    private void registerListeners() {
        //注册连接listener
        EMConnectionListener connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int i) {
                Logger.d("ChatController", "IM DISCONNECTED : " + i);
                // these codes trigger a session check and re-login instead of a disconnect notice
                if (i == 206 || i == 207) {
                    refreshSession();
                } else {
                    // All other disconnect codes just tell the UI the IM connection is down.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.imDisconnected);
                }
            }

            @Override
            public void onConnected() {
                Logger.d("ChatController", "IM CONNECTED");
                // Fired on every reconnect, including after a re-login triggered by
                // refreshSession.
                NotificationCenter.getInstance().postNotification(NotificationCenter.imConnected);
            }
        };

        /**
         *注册消息变化
         */
        EMMessageListener messageListener = new EMMessageListener() {
            // Buffer shared between the SDK's callback thread and the main thread, guarded by its
            // own monitor.
            private final List<EMMessage> pendingMessages = new ArrayList<EMMessage>();

            @Override
            public void onMessageReceived(List<EMMessage> messageList) {
                Logger.d("ChatController", "IM NEW MESSAGE");
                synchronized (pendingMessages) {
                    pendingMessages.addAll(messageList);
                }
                // Debounces bursts: each arrival cancels the pending dispatch and reschedules it
                // 200 ms later. For example batches at 0, 100 and 250 ms are dispatched together
                // once, at 450 ms.
                ApplicationLoader.mainHandler.removeCallbacks(dispatchRunnable);
                ApplicationLoader.mainHandler.postDelayed(dispatchRunnable, 200);

            }

            final Runnable dispatchRunnable = new Runnable() {
                @Override
                public void run() {
                    List<EMMessage> batch;
                    synchronized (pendingMessages) {
                        // Copying and clearing under the lock means messages arriving during
                        // dispatch wait for the next run instead of being handled twice.
                        batch = new ArrayList<EMMessage>(pendingMessages);
                        pendingMessages.clear();
                    }
                    if (!batch.isEmpty()) {
                        // An exception ends the rest of this batch, since the buffer was already
                        // cleared.
                        try {
                            for (EMMessage emMsg : batch) {
                                notifyNewMessage(ChatMessage.parse(emMsg));
                            }
                        } catch (Exception e) {
                            Logger.e("ChatController", e);
                        }
                    }
                }
            };

            @Override
            public void onCmdMessageReceived(final List<EMMessage> messages) {
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (EMMessage emMsg : messages) {
                                ChatMessage msg = ChatMessage.parse(emMsg);
                                msg.setMessageType(MessageType.CMD);
                                handleCmdMessage(msg);
                            }
                        } catch (Exception e) {
                            Logger.e("ChatController", e);
                        }
                    }
                });

            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };

        /**
         * Group Changes
         */
        EMGroupChangeListener groupChangeListener = new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onRequestToJoinReceived(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onRequestToJoinAccepted(String s, String s1, String s2) {

            }

            @Override
            public void onRequestToJoinDeclined(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onInvitationAccepted(String s, String s1, String s2) {

            }

            @Override
            public void onInvitationDeclined(String s, String s1, String s2) {

            }

            @Override
            public void onUserRemoved(String id, String name) {
                Logger.d("ChatController", "group-onUserRemoved : id:" + id + ",groupName:" + name);
                // Listeners receive only the group id; the group name is logged.
                NotificationCenter.getInstance().postNotification(NotificationCenter.groupUserRemoved, id);

            }

            @Override
            public void onGroupDestroyed(final String id, final String name) {
                Logger.d("ChatController", "Group Destroy: id" + id + ",groupName :" + name);
                // The notifications below go out immediately, while the local conversation and
                // server-side cleanup run 200 ms later on the main handler.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeGroupRecord(id, name);
                    }
                }, 200);
                NotificationCenter.getInstance().postNotification(NotificationCenter.groupDestroyed, id);
                NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String id, String inviter, String inviteMessage) {
                // When someone else added the current user, a welcome tip is stored with a
                // gender-specific suffix (1 selects the male text, 2 or 3 the female text,
                // anything else none); when the current user is the inviter, the group-created tip
                // is stored and the group record saved.
                if (!inviter.equals(UserSession.getCurrentUserIM().imUsername)) {
                    String token = "";
                    if (DataController.getInstance().getAccount() != null) {
                        int gender = DataController.getInstance().getAccount().getGender();
                        if (gender == 1) {
                            token = LocaleController.getString(R.string.first_tip_message_m);
                        } else if (gender == 2 || gender == 3) {
                            token = LocaleController.getString(R.string.first_tip_message_w);
                        }
                    }
                    GroupInfo groupInfo = new GroupInfo(id);
                    ChatMessage.buildGroupFirstTipMessage(groupInfo,
                            LocaleController.getString(R.string.group_welcome_me) + " " + token, true, false, true, System.currentTimeMillis() - 1000);

                } else {
                    GroupInfo groupInfo = new GroupInfo(id);
                    ChatMessage.buildGroupFirstTipMessage(groupInfo, LocaleController.getString(R.string.tip_create_group_success), true, false, true, System.currentTimeMillis() - 1000L);
                    ImDBManager.getInstance().updateImGroupInfo(groupInfo);

                }
                NotificationCenter.getInstance().postNotification(NotificationCenter.chatListChanged);
                NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
            }

            @Override
            public void onMuteListAdded(String s, List<String> list, long l) {

            }

            @Override
            public void onMuteListRemoved(String s, List<String> list) {

            }

            @Override
            public void onAdminAdded(String s, String s1) {

            }

            @Override
            public void onAdminRemoved(String s, String s1) {

            }

            @Override
            public void onOwnerChanged(String s, String s1, String s2) {

            }

            @Override
            public void onMemberJoined(String s, String s1) {

            }

            @Override
            public void onMemberExited(String s, String s1) {

            }

            @Override
            public void onAnnouncementChanged(String s, String s1) {

            }

            @Override
            public void onSharedFileAdded(String s, EMMucSharedFile emMucSharedFile) {

            }

            @Override
            public void onSharedFileDeleted(String s, String s1) {

            }
        };

        // This check comes after the listeners are built; when called from init the flag is
        // already true, so registration proceeds.
        if (initialized == false) {
            return;
        }
        //im net
        EMClient.getInstance().addConnectionListener(connectionListener);
        //im msg
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        //im Group
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);

    }


    /**
     * Deletes the local conversation with its messages and refreshes the lists first, then asks
     * the API to remove the group; the local group row is deleted only when the API reports
     * success.
     */
    private void removeGroupRecord(final String id, final String groupName) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(id);
        if (emConversation != null) {
            try {
                EMClient.getInstance().chatManager().deleteConversation(id, true);
            } catch (Exception e) {

            }
        }
        NotificationCenter.getInstance().postNotification(NotificationCenter.conversationsChanged);
        GroupParams groupParams = new GroupParams();
        groupParams.setName(groupName);
        groupParams.setId(id);
        ApplicationLoader.apiClient(0).RemoveGroup(groupParams, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    ImDBManager.getInstance().deleteGroup(id);
                }
            }
        });
    }


    /**
     * Moves the first tips message to the top of the list.
     */
    public void sortMessage(List<ChatMessage> list) {
        // Moves the first TIPS message to index 0. The list is left alone if it is null or has
        // fewer than two items, if it already starts with a TIPS message, or if a message whose
        // flag attribute is "true" comes before any TIPS. For example [TXT, TXT, TIPS, TXT]
        // becomes [TIPS, TXT, TXT, TXT].
        ChatMessage lastMessage = null;
        if (list != null && list.size() > 1) {
            if (list.get(0).getMessageType() == MessageType.TIPS) {
                return;
            }
            Iterator<ChatMessage> iter = list.iterator();
            ChatMessage message;
            while (iter.hasNext()) {
                message = iter.next();
                // Boolean.valueOf yields true only for "true" in any case, so a missing or other
                // flag value counts as false.
                if (Boolean.valueOf(message.getStringAttr("flag"))) {
                    return;
                } else if (message.getMessageType() == MessageType.TIPS) {
                    lastMessage = message;
                    // Removing through the iterator avoids a concurrent-modification error while
                    // scanning, and break ensures only the first TIPS is moved.
                    iter.remove();
                    break;
                }
            }
        }
        if (lastMessage != null) {
            list.add(0, lastMessage);
        }

    }

    /**
     * Returns null for a null contact, an empty id, or a conversation that does not exist yet,
     * because the false argument prevents creating one.
     */
    public EMConversation getConversion(ContactInfo contactInfo, ChatType type) {
        EMConversation conversation = null;
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getId())) {
            EMConversation.EMConversationType imType = EMConversation.EMConversationType.Chat;

            if (type == ChatType.Chat) {
                imType = EMConversation.EMConversationType.Chat;
            } else if (type == ChatType.GroupChat) {
                imType = EMConversation.EMConversationType.GroupChat;
            } else {
                imType = EMConversation.EMConversationType.ChatRoom;
            }

            conversation = EMClient.getInstance().chatManager().getConversation(contactInfo.getId(), imType, false);

        }

        return conversation;
    }

    public void updateIosPushName(String name) {
        try {
            // Sets the nickname the SDK uses for push notifications; any failure is ignored.
            EMClient.getInstance().pushManager().updatePushNickname(name);
        } catch (Exception E) {

        }
    }

    private boolean isGroupPushEnabled(String id) {
        // Push is on unless the stored "group_noitf_" + id preference equals "1"; a missing or
        // empty value counts as enabled.
        return TextUtils.isEmpty(PrefsHelper.getString("group_noitf_" + id)) || !PrefsHelper.getString("group_noitf_" + id).equals("1");
    }

    /**
     * Delegates to the group preference check, so the name must be a group id for the stored
     * setting to apply.
     */
    public boolean isPush(String name) {
        return isGroupPushEnabled(name);
    }

    public void saveMessage(ChatMessage message) {
        // Null messages and messages without an SDK message are skipped, and storage errors are
        // swallowed.
        if (message != null && message.getEMMessage() != null) {
            try {
                EMClient.getInstance().chatManager().saveMessage(message.getEMMessage());
            } catch (Exception E) {

            }
        }
    }

    public void getGroupList(final IMCallback callback) {
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Queries the server on the io thread; both callbacks run on that worker
                    // thread.
                    List<EMGroup> grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();

                    // A null or empty server list is reported as success with an empty list, not
                    // as failure.
                    if (grouplist == null || grouplist.isEmpty()) {
                        if (callback != null) {
                            callback.success(new ArrayList<GroupInfo>());
                        }
                        return;
                    }
                    List<GroupInfo> groups = new ArrayList<GroupInfo>();
                    for (EMGroup group : grouplist) {
                        GroupInfo groupInfo = new GroupInfo(group.getGroupId());
                        // Each GroupInfo is filled from the SDK group object before being added.
                        groupInfo.parse(group);
                        groups.add(groupInfo);
                    }
                    if (callback != null) {
                        callback.success(groups);
                    }
                } catch (Exception e) {
                    // Any exception, not only HyphenateException, is reported as failure(-1).
                    if (callback != null) {
                        callback.failure(-1);

                    }
                }

            }

        });
    }
}
