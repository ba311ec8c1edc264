/*
 * Maps message kinds to fixed integer codes, and parse turns a code back into a kind.
 */
package me.garlenex.ui.im;

/**
 * 消息类型
 */
public enum MessageType {
    NONE(0), CMD(1), TXT(2), LOCATION(3), FILE(4), IMAGE(5), VOICE(6), VIDEO(7), GIF(8), TIPS(10), SHARE(14), BIGEXPRESSION(15), VOIDECALL(16), VOICECALL(17), GIFT(18);
    private final int id;

    private MessageType(int code) {
        this.id = code;
    }

    public static MessageType parse(int type) {
        // Code 0 and any unmatched code (such as 9 or 19) both resolve to CMD, so parse never
        // returns NONE or null.
        if (type == NONE.id) return MessageType.CMD;
        for (MessageType messageType : values()) {
            if (messageType.id == type) return messageType;
        }
        return CMD;
    }

    public int getId() {
        return id;
    }
}
