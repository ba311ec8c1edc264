/*
 * Defines the app's three chat kinds with numeric ids and converts to them from integer codes and
 * from the Hyphenate SDK's EMMessage.ChatType.
 */
package me.garlenex.ui.im;

import com.hyphenate.chat.EMMessage;

public enum ChatType {
    /**
     * 单聊
     */
    Chat(0),
    /**
     * 群聊
     */
    GroupChat(1),
    /**
     * 聊天室
     */
    ChatRoom(2);
    private final int id;

    private ChatType(int code) {
        this.id = code;
    }

    /**
     * Unknown codes, such as 5, fall back to Chat.
     */
    public static ChatType parse(int type) {
        if (type == 0) return ChatType.Chat;
        else if (type == 1) return ChatType.GroupChat;
        else if (type == 2) return ChatType.ChatRoom;
        return Chat;
    }

    /**
     * A null or unmatched SDK type also falls back to Chat.
     */
    public static ChatType parse(EMMessage.ChatType type) {
        if (type == EMMessage.ChatType.Chat) return ChatType.Chat;
        else if (type == EMMessage.ChatType.ChatRoom) return ChatType.ChatRoom;
        else if (type == EMMessage.ChatType.GroupChat) return ChatType.GroupChat;
        return Chat;
    }

    public int getId() {
        return id;
    }
}
