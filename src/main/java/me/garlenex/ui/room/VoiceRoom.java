/*
 * Extends BaseRoom with a member count fetched from the chat server and with typed chat messages
 * (notice, welcome, gift, expression) sent through the base class's send. It also shares key=value
 * channel attributes as "attr" command messages; incoming ones are caught in onRoomMessage and
 * handed to the VoiceRoomListener. setUserRole moves the local user between speaker and listener,
 * both on the audio engine and for the other members.
 */
package me.garlenex.ui.room;

import android.content.Context;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import java.util.List;

import io.agora.rtc.RtcEngine;

/**
 * the voice chat room: hearers and up to eight users on the mic, channel attributes (the locked
 * seats) shared by command messages
 */
public class VoiceRoom extends BaseRoom {

    public static class VoiceRoomListener extends RoomListener {
        public void onUserCount(int count) {
        }

        public void onUserSound(List<Integer> users) {
        }

        public void onChannelAttr(String key, String value) {
        }
    }

    static final String CMD_ATTR = "attr";

    private VoiceRoomListener voiceListener;
    private int usernumber;

    public VoiceRoom(Context context, boolean liveBroadcasting) {
        super(context, liveBroadcasting);
    }

    /**
     * Kept twice: typed here for the voice callbacks, and through setListener for the base room's
     * own callbacks.
     */
    public void setOnVoiceListener(VoiceRoomListener listener) {
        this.voiceListener = listener;
        setListener(listener);
    }

    /**
     * counts the users now in the room (the members of its IM chat room) and reports it through onUserCount
     */
    public void queryUserNumber() {
        // Both outcomes are posted through handler, so the listener runs on that handler's thread
        // rather than the chat SDK's callback thread. A failed fetch is reported as onJoinFail.
        EMClient.getInstance().chatroomManager().asyncFetchChatRoomFromServer(id, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
                // Written before the post, so getUsernumber already holds the new count when
                // onUserCount runs.
                usernumber = room.getMemberCount();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceListener != null) {
                            voiceListener.onUserCount(usernumber);
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voiceListener != null) {
                            voiceListener.onJoinFail();
                        }
                    }
                });
            }
        });
    }

    public int getUsernumber() {
        return usernumber;
    }

    public void sendMessageNotice(int to, String content) {
        send(to, "notice", content, "");
    }

    public void sendMessageWelcome(int to, String content) {
        send(to, "welcome", content, "");
    }

    /**
     * @param nickname the user the gift is for
     * @param pic      the gift's picture
     */
    public void sendMessageGift(int to, String nickname, String pic) {
        send(to, "gift", nickname, pic);
    }

    public void sendMessageExpression(int to, String path) {
        send(to, "expression", "", path);
    }

    public void setChannelAttr(String key, String value) {
        // Goes out as one command to target 0. For example, key "seat" with value "3" travels as
        // "seat=3", and a key that contains '=' would be split at its first '=' on arrival.
        sendCommandMessage(0, CMD_ATTR, key + "=" + value);
    }

    /**
     * puts me on the mic (true) or takes me off it
     */
    public void setUserRole(boolean broadcaster) {
        if (user == null) {
            return;
        }
        user.role = broadcaster ? 1 : 0;
        // The engine's client role is switched only in live-broadcasting mode. Other members hear
        // of the new role only once the room has been joined.
        if (rtcEngine != null && liveBroadcasting) {
            rtcEngine.setClientRole(broadcaster ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
        }
        if (joined) {
            sendMyInfo();
        }
    }

    @Override
    protected boolean onRoomMessage(Msg m) {
        if ("command".equals(m.type) && CMD_ATTR.equals(m.content)) {
            // Our own attribute command comes back to us and is consumed without a callback.
            if (user != null && m.from == user.getUid()) {
                return true;
            }
            // Splits at the first '='. "seat=3=x" gives key "seat" and value "3=x", and "k=" gives
            // value "". "=x" (i == 0), a text with no '=' and a null ext are dropped, but the
            // command still counts as handled.
            int i = m.ext == null ? -1 : m.ext.indexOf('=');
            if (i > 0) {
                String key = m.ext.substring(0, i);
                String value = m.ext.substring(i + 1);
                if (voiceListener != null) {
                    voiceListener.onChannelAttr(key, value);
                }
            }
            return true;
        }
        return false;
    }
}
