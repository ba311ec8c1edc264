/*
 * Runs one room across two services. init creates the Agora engine and registers the IM listeners.
 * join enters the Agora channel and the IM chat room of the same id, while leave and destroy undo
 * these steps. Members are held in a uid-keyed map, with a list keeping their order of arrival,
 * and are filled from my own profile, from server lookups of IM account names and from info
 * commands. Room messages travel as JSON inside IM command messages. deliver handles the built-in
 * commands, offers the rest to subclasses through onRoomMessage and then passes them to the
 * RoomListener.
 */
package me.garlenex.ui.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import me.garlenex.ApplicationLoader;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.params.IdsParams;
import me.garlenex.models.EMUser;
import me.garlenex.utils.Logger;

/**
 * a room: its sound and video go over an Agora channel, while who is in it and the messages its members send
 * each other go over the IM chat room of the same id (members are IM accounts, their profiles come from the
 * server). VoiceRoom and VideoRoom build on it.
 */
public class BaseRoom {

    /**
     * The application id handed to RtcEngine.create in init.
     */
    static final String APP_ID = "YOUR_AGORA_APP_ID";

    /** the action of the IM command messages that carry a room's messages, and the attribute holding one */
    static final String ROOM_ACTION = "room";
    static final String ROOM_ATTR = "room_msg";

    /**
     * a message of the room; type is "message", "notice", "welcome", "gift", "expression",
     * "command" (content names the command, ext holds its argument) or "leave"
     */
    public static class Msg {
        /**
         * from and to are uids; a to of 0 means everybody, both in send and in
         * onCmdMessageReceived.
         */
        public int from;
        public int to;
        public String avatar;
        public String nickname;
        public String type;
        public String content;
        public String ext;

        /**
         * A null field is left out of the object, which fromJson reads back as null for avatar and
         * nickname and as the empty string for type, content and ext.
         */
        String toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("from", from);
                o.put("to", to);
                o.put("avatar", avatar);
                o.put("nickname", nickname);
                o.put("type", type);
                o.put("content", content);
                o.put("ext", ext);
            } catch (JSONException e) {
                // keys are fixed strings
            }
            return o.toString();
        }

        /**
         * Returns null for null or malformed text. A missing to reads as 0, so such a message
         * counts as sent to everybody.
         */
        static Msg fromJson(String json) {
            if (json == null) {
                return null;
            }
            try {
                JSONObject o = new JSONObject(json);
                Msg m = new Msg();
                m.from = o.optInt("from");
                m.to = o.optInt("to");
                m.avatar = o.optString("avatar", null);
                m.nickname = o.optString("nickname", null);
                m.type = o.optString("type", "");
                m.content = o.optString("content", "");
                m.ext = o.optString("ext", "");
                return m;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Every callback has an empty body, so a listener overrides only those it needs.
     */
    public static class RoomListener {
        public void onInited() {
        }

        public void onJoined() {
        }

        public void onJoinFail() {
        }

        public void onUserJoined(int uid) {
        }

        public void onUserLeaved(int uid) {
        }

        public void onUserListChange() {
        }

        public void onMessaged(Msg msg) {
        }
    }

    static final String CMD_INFO = "info";

    protected final Context context;
    protected final boolean liveBroadcasting;
    /**
     * The main-thread handler that the join callbacks and the first-video event are posted to
     * before they touch room state or the listener.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String id;
    protected RoomUser user;
    protected RtcEngine rtcEngine;
    /**
     * True from a successful IM join until leave; send, the message filter and the member
     * callbacks do nothing while it is false.
     */
    protected boolean joined;
    private boolean notifyOthers;
    /** the chat room a join was asked for and not yet left */
    private String joining;
    /** the IM account of each member, to his uid */
    private final Map<String, Integer> members = new HashMap<>();
    private RoomListener listener;
    /**
     * users also serves as the lock guarding itself and uids, which keeps the members in order of
     * arrival.
     */
    private final Map<Integer, RoomUser> users = new HashMap<>();
    private final List<Integer> uids = new ArrayList<>();

    /**
     * @param liveBroadcasting true for a channel of broadcasters and hearers (the voice room),
     *                         false for a call where everybody sends (the video chat)
     */
    public BaseRoom(Context context, boolean liveBroadcasting) {
        this.context = context;
        this.liveBroadcasting = liveBroadcasting;
    }

    protected void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(RoomUser user) {
        this.user = user;
    }

    public void init() {
        // The client role is read from user here, so setUser comes first; a null user or a role of
        // 0 joins as audience.
        rtcEngine = RtcEngine.create(context, APP_ID, eventHandler);
        if (liveBroadcasting) {
            rtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(user != null && user.role > 0 ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
        }
        // These registrations stay until destroy removes them.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener);
        onEngineCreated();
        if (listener != null) {
            listener.onInited();
        }
    }

    protected void onEngineCreated() {
    }

    /**
     * joins the IM chat room named by the id, and the Agora channel of the same name for the sound
     *
     * @param notify tell the others who I am once in
     */
    public void join(boolean notify) {
        notifyOthers = notify;
        // Without a room id or a user there is nothing to join, and the failure is reported at
        // once.
        if (id == null || user == null) {
            if (listener != null) listener.onJoinFail();
            return;
        }
        // No token, the room id as channel name and the user's uid. A failure is only logged, and
        // the IM join still goes ahead.
        if (rtcEngine != null && rtcEngine.joinChannel(null, id, null, user.getUid()) < 0) {
            Logger.e("BaseRoom", "no sound channel for room " + id);
        }
        final String roomId = id;
        // Records the pending join, so that a leave or another join makes the callback below
        // discard it.
        joining = roomId;
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(final EMChatRoom room) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Still the wanted room: the join is finished. Left or replaced by another
                        // join: the IM room just entered is left again. If joining still matches
                        // but setId changed id, nothing happens.
                        if (roomId.equals(id) && roomId.equals(joining)) {
                            onJoinedRoom(room.getMemberList());
                        } else if (!roomId.equals(joining)) {
                            EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onJoinFail();
                    }
                });
            }
        });
    }

    private void onJoinedRoom(List<String> present) {
        joined = true;
        String me = EMClient.getInstance().getCurrentUser();
        // My IM account comes from the IM client, not from the server.
        user.setChatUsername(me);
        user.time = System.currentTimeMillis();
        putUser(user);
        List<String> others = new ArrayList<>(present);
        // The others were already in the room, so they are looked up without announce and no
        // onUserJoined fires for them.
        others.remove(me);
        onJoinedChannel(user.getUid());
        if (listener != null) {
            listener.onJoined();
            listener.onUserListChange();
        }
        if (notifyOthers) {
            sendMyInfo();
        }
        addMembers(others, false);
    }

    /** learns who the IM accounts are from the server, and adds them to the room */
    private void addMembers(final List<String> names, final boolean announce) {
        if (names.isEmpty()) {
            return;
        }
        // Captured so that onResponse can drop an answer that arrives after the room changed or
        // was left.
        final String roomId = id;
        ApplicationLoader.apiClient(0).ListChatUser(new IdsParams(names), new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (!result.isOk() || !joined || !roomId.equals(id)) {
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, EMUser> users = (Map<String, EMUser>) result.getData();
                for (String name : names) {
                    EMUser u = users == null ? null : users.get(name);
                    if (u == null) {
                        continue;
                    }
                    // Maps the IM account to its uid so that onMemberExited can find whom to
                    // remove.
                    members.put(name, u.getUid());
                    // A user already known, for example from an info command, keeps that entry
                    // rather than being replaced by the bare server profile.
                    if (getUser(u.getUid()) == null) {
                        putUser(new RoomUser(u.getUid(), u.getNickname(), u.getAvatar(), 0, 0, name));
                    }
                    if (announce) {
                        onRemoteUserJoined(u.getUid());
                        if (listener != null) listener.onUserJoined(u.getUid());
                    }
                }
                // Fires once per answer, even when none of the names was found.
                if (listener != null) listener.onUserListChange();
            }
        });
    }

    /**
     * leaves the chat room and the channel
     *
     * @param notify tell the others I am going
     */
    public void leave(boolean notify) {
        if (joined && notify) {
            // Sent before leaving the chat room, because send needs joined still true and the IM
            // room still entered.
            sendCommandMessage(0, "leave", "");
        }
        if (joined && id != null) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(id);
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // Clearing joining makes a join still in flight leave its chat room when it succeeds.
        joining = null;
        joined = false;
        synchronized (users) {
            users.clear();
            uids.clear();
        }
        members.clear();
    }

    public void destroy() {
        // Leaves without telling the others, then unregisters the IM listeners and destroys the
        // Agora engine.
        leave(false);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().chatroomManager().removeChatRoomListener(roomChangeListener);
        rtcEngine = null;
        RtcEngine.destroy();
    }

    public void muteLocalAudio(boolean mute) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public List<Integer> getUids() {
        synchronized (users) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new ArrayList<>(uids);
        }
    }

    public RoomUser getUser(int uid) {
        synchronized (users) {
            return users.get(uid);
        }
    }

    protected void putUser(RoomUser ru) {
        synchronized (users) {
            // A uid enters uids only on first insertion, so a later update replaces the RoomUser
            // but keeps its place in the order.
            if (!users.containsKey(ru.getUid())) {
                uids.add(ru.getUid());
            }
            users.put(ru.getUid(), ru);
        }
    }

    protected RoomUser removeUser(int uid) {
        synchronized (users) {
            // Integer.valueOf makes List.remove drop the uid value rather than the element at
            // index uid.
            uids.remove(Integer.valueOf(uid));
            return users.remove(uid);
        }
    }

    public void sendMessage(int to, String content) {
        send(to, "message", content, "");
    }

    public void sendCommandMessage(int to, String command, String ext) {
        send(to, "command", command, ext);
    }

    protected void send(int to, String type, String content, String ext) {
        if (user == null) {
            return;
        }
        Msg m = new Msg();
        m.from = user.getUid();
        m.to = to;
        m.avatar = user.getAvatar();
        m.nickname = user.getNickname();
        m.type = type;
        m.content = content;
        m.ext = ext;
        // Nothing goes out before the IM join has completed.
        if (!joined) {
            return;
        }
        // A command message to the chat room with action ROOM_ACTION; the Msg travels as JSON in
        // the ROOM_ATTR attribute, which onCmdMessageReceived reads back.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setTo(id);
        message.addBody(new EMCmdMessageBody(ROOM_ACTION));
        message.setAttribute(ROOM_ATTR, m.toJson());
        EMClient.getInstance().chatManager().sendMessage(message);
        // The sender's own copy of a broadcast, or of a message to itself, goes straight through
        // deliver, so the sender sees it the same way as the others do.
        if (to == 0 || to == user.getUid()) {
            deliver(m);
        }
    }

    final void deliver(Msg m) {
        if (m == null) {
            return;
        }
        // An info command carries a RoomUser as JSON in ext. It adds or updates that member and is
        // not passed on as a message.
        if ("command".equals(m.type) && CMD_INFO.equals(m.content)) {
            RoomUser ru = RoomUser.fromJson(m.ext);
            if (ru != null) {
                putUser(ru);
                if (listener != null) listener.onUserListChange();
            }
            return;
        }
        // A leave command is dropped here; the member is removed when the IM room reports the exit
        // to onMemberExited.
        if ("command".equals(m.type) && "leave".equals(m.content)) {
            return;
        }
        // Subclasses see each remaining message first, and only the ones they don't take reach the
        // listener.
        if (!onRoomMessage(m) && listener != null) {
            listener.onMessaged(m);
        }
    }

    /**
     * a room kind's own handling of a message; true when it took it
     */
    protected boolean onRoomMessage(Msg m) {
        return false;
    }

    protected void sendMyInfo() {
        if (user != null) {
            // Broadcast to everybody (to 0) as an info command carrying my RoomUser.
            sendCommandMessage(0, CMD_INFO, user.toJson());
        }
    }

    protected void onJoinedChannel(int uid) {
    }

    protected void onRemoteUserJoined(int uid) {
    }

    protected void onRemoteUserOffline(int uid) {
    }

    protected void onFirstRemoteVideo(int uid) {
    }

    /** the room's messages: IM command messages to the chat room */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Skips anything that is not a room command for the current chat room, and
                // anything that arrives before the join has completed.
                if (!joined || user == null || message.getChatType() != EMMessage.ChatType.ChatRoom || !id.equals(message.getTo())
                        || !(message.getBody() instanceof EMCmdMessageBody)
                        || !ROOM_ACTION.equals(((EMCmdMessageBody) message.getBody()).action())) {
                    continue;
                }
                Msg m = Msg.fromJson(message.getStringAttribute(ROOM_ATTR, null));
                // Messages addressed to another uid are ignored. An accepted Msg's from also
                // records which uid the sending IM account has.
                if (m != null && (m.to == 0 || m.to == user.getUid())) {
                    members.put(message.getFrom(), m.from);
                    deliver(m);
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /** who comes into and goes out of the chat room */
    private final EMChatRoomChangeListener roomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onMemberJoined(String roomId, String participant) {
            if (!joined || !roomId.equals(id)) {
                return;
            }
            sendMyInfo();
            List<String> names = new ArrayList<>();
            names.add(participant);
            addMembers(names, true);
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            // Removed before the checks below, so the account mapping goes even when the event is
            // ignored.
            Integer uid = members.remove(participant);
            if (!joined || !roomId.equals(id) || uid == null) {
                return;
            }
            if (listener != null) {
                // The listener is told before the user is removed, so it can still read the user
                // through getUser.
                listener.onUserLeaved(uid);
            }
            removeUser(uid);
            onRemoteUserOffline(uid);
            if (listener != null) {
                listener.onUserListChange();
            }
        }
    };

    /** the sound and video of the channel */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Posted so that subclasses handle the first decoded frame on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstRemoteVideo(uid);
                }
            });
        }
    };
}
