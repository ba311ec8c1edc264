/*
 * Holds the state of one voice or video call. The nested enums turn integer ids into named values,
 * and any unknown id becomes NONE. The outer object keeps the call type, direction, peer chat id,
 * channel and uid until reset clears them for the next call.
 */
package me.garlenex.ui.im.model;

/**
 * 视频/语音通话的状态: 通话类型(视频/语音), 通话方向(呼入/呼出), 当前状态, 对方的会话id与频道.
 * 状态与类型以 id 在 CMD 消息 "VIDEO_VOICE_PUSH" 的 chat_status / chat_type 属性中传递.
 */
public class VideoStatus {

    public enum Status {
        // a call is placed with chat_status 0 (CallManager.makeVoiceCall sends no status)
        NONE(-1), CALLING(0), ANSWER(2), REJECTED(3), HUNGUP(4);

        public final int id;

        Status(int id) {
            this.id = id;
        }

        /**
         * Scans the five constants in order; an id with no match, for example 1, returns NONE
         * rather than throwing, so callers cannot tell it apart from an explicit -1.
         */
        public static Status parse(int id) {
            for (Status s : values()) {
                if (s.id == id) return s;
            }
            return NONE;
        }
    }

    public enum ChatType {
        NONE(0), VIDEO(1), VOICE(2);

        public final int id;

        ChatType(int id) {
            this.id = id;
        }

        /**
         * Same fallback: id 3 matches no constant and becomes NONE, identical to an explicit 0.
         */
        public static ChatType parse(int id) {
            for (ChatType t : values()) {
                if (t.id == id) return t;
            }
            return NONE;
        }
    }

    public enum CallType {
        CALL_IN, CALL_OUT
    }

    /**
     * chatId and status are public, so they can also be written directly without the setters.
     */
    public String chatId;
    public Status status = Status.NONE;
    private ChatType chatType = ChatType.NONE;
    /**
     * Direction defaults to CALL_OUT, so a status never marked as incoming is treated as an
     * outgoing call everywhere it is checked.
     */
    private CallType callType = CallType.CALL_OUT;
    private String mChannel;
    private int mUid;

    public void parseStatus(int id) {
        this.status = Status.parse(id);
    }

    public void parseChatType(int id) {
        this.chatType = ChatType.parse(id);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getmChannel() {
        return mChannel;
    }

    public void setmChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    /**
     * Puts every field back to the value its declaration gives, so one instance can be reused
     * across calls; anyone holding this object sees a null chatId and channel afterwards.
     */
    public void reset() {
        chatId = null;
        status = Status.NONE;
        chatType = ChatType.NONE;
        callType = CallType.CALL_OUT;
        mChannel = null;
        mUid = 0;
    }
}
