/*
 * Pairs a User search result with the ChatMessage that matched it, so one hit carries both the
 * profile and the message.
 */
package me.garlenex.models;

import me.garlenex.ui.im.ChatMessage;

/**
 * 消息搜索用户结果
 */
public class SearchMsg extends User {
    private static final long serialVersionUID = -551231163754682916L;
    private ChatMessage message;

    public ChatMessage getChatMessage() {
        return message;
    }

    public void setChatMessage(ChatMessage message) {
        this.message = message;
    }

}
