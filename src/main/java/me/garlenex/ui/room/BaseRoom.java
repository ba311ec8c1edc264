package me.garlenex.ui.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * a room on an Agora channel: who is in it, and the messages its members send each other over the
 * channel's data stream. VoiceRoom and VideoRoom build on it.
 */
public class BaseRoom {

    static final String APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * a message of the room; type is "message", "notice", "welcome", "gift", "expression",
     * "command" (content names the command, ext holds its argument) or "leave"
     */
    public static class Msg {
        public int from;
        public int to;
        public String avatar;
        public String nickname;
        public String type;
        public String content;
        public String ext;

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

        static Msg fromJson(String json) {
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

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected final Context context;
    protected final boolean liveBroadcasting;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String id;
    protected RoomUser user;
    protected RtcEngine rtcEngine;
    protected boolean joined;
    private int streamId = -1;
    private boolean notifyOthers;
    private RoomListener listener;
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

    public String getId() {
        return id;
    }

    public void setUser(RoomUser user) {
        this.user = user;
    }

    public boolean isJoined() {
        return joined;
    }

    public void init() {
        rtcEngine = RtcEngine.create(context, APP_ID, eventHandler);
        if (liveBroadcasting) {
            rtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(user != null && user.role > 0 ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
        }
        onEngineCreated();
        if (listener != null) {
            listener.onInited();
        }
    }

    protected void onEngineCreated() {
    }

    /**
     * joins the channel named by the id
     *
     * @param notify tell the others who I am once in
     */
    public void join(boolean notify) {
        notifyOthers = notify;
        if (rtcEngine == null || id == null || user == null) {
            if (listener != null) listener.onJoinFail();
            return;
        }
        int result = rtcEngine.joinChannel(null, id, null, user.getUid());
        if (result < 0) {
            if (listener != null) listener.onJoinFail();
        }
    }

    /**
     * leaves the channel
     *
     * @param notify tell the others I am going
     */
    public void leave(boolean notify) {
        if (joined && notify) {
            sendCommandMessage(0, "leave", "");
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        joined = false;
        streamId = -1;
        synchronized (users) {
            users.clear();
            uids.clear();
        }
    }

    public void destroy() {
        leave(false);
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
            if (!users.containsKey(ru.getUid())) {
                uids.add(ru.getUid());
            }
            users.put(ru.getUid(), ru);
        }
    }

    protected RoomUser removeUser(int uid) {
        synchronized (users) {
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
        if (!joined) {
            return;
        }
        if (rtcEngine != null && streamId >= 0) {
            rtcEngine.sendStreamMessage(streamId, m.toJson().getBytes(UTF8));
        }
        if (to == 0 || to == user.getUid()) {
            deliver(m);
        }
    }

    final void deliver(Msg m) {
        if (m == null) {
            return;
        }
        if ("command".equals(m.type) && CMD_INFO.equals(m.content)) {
            RoomUser ru = RoomUser.fromJson(m.ext);
            if (ru != null) {
                putUser(ru);
                if (listener != null) listener.onUserListChange();
            }
            return;
        }
        if ("command".equals(m.type) && "leave".equals(m.content)) {
            return;
        }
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

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    joined = true;
                    if (rtcEngine != null) {
                        streamId = rtcEngine.createDataStream(true, true);
                    }
                    if (user != null) {
                        user.time = System.currentTimeMillis();
                        putUser(user);
                    }
                    onJoinedChannel(uid);
                    if (listener != null) {
                        listener.onJoined();
                        listener.onUserListChange();
                    }
                    if (notifyOthers) {
                        sendMyInfo();
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUser(uid) == null) {
                        RoomUser ru = new RoomUser(uid, null, null, 0, 0, null);
                        putUser(ru);
                    }
                    sendMyInfo();
                    onRemoteUserJoined(uid);
                    if (listener != null) {
                        listener.onUserJoined(uid);
                        listener.onUserListChange();
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUserLeaved(uid);
                    }
                    removeUser(uid);
                    onRemoteUserOffline(uid);
                    if (listener != null) {
                        listener.onUserListChange();
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            final Msg m = Msg.fromJson(new String(data, UTF8));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (m != null && user != null && (m.to == 0 || m.to == user.getUid())) {
                        deliver(m);
                    }
                }
            });
        }
    };
}
