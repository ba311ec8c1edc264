/*
 * Holds one chat conversation's id, last message and counts, and sorts lists of conversations for
 * display. The chat type comes from the last message. The contact object for the conversation is
 * built from that type on first request and then cached. sort orders a list in place with the
 * newest last message first.
 */
package me.garlenex.ui.im;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.garlenex.utils.Logger;

public class Conversation {
    private ChatMessage lastMessage;
    private String id;
    private int unreadCount;
    private int allCount;
    private ContactInfo unit;

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public ContactInfo getUnit() {
        if (this.unit != null) return this.unit;
        // A conversation without a last message counts as Chat and gets a UserInfo; every other
        // type, ChatRoom included, gets a GroupInfo. The cached unit is not rebuilt if the last
        // message changes later.
        if (getChatType() == ChatType.Chat) unit = new UserInfo(id);
        else unit = new GroupInfo(id);
        return unit;
    }

    public ChatType getChatType() {
        return lastMessage != null ? lastMessage.getChatType() : ChatType.Chat;
    }

    public String getId() {
        return id;
    }

    /**
     * Sorts the given list in place and returns the same list; an exception thrown during the sort
     * is logged, and the list comes back in whatever order the sort left it.
     */
    public static List<Conversation> sort(List<Conversation> cl) {
        try {
            Collections.sort(cl, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation conversation1, Conversation conversation2) {
                    // Null entries sort to the front.
                    if (conversation1 == null && conversation2 == null) {
                        return 0;
                    } else if (conversation1 == null) {
                        return -1;
                    } else if (conversation2 == null) {
                        return 1;
                    }
                    if (conversation1.lastMessage != null && conversation2.lastMessage != null) {//都不为空
                        // Newer messages come first: with times 200 and 100, the first
                        // conversation compares as -1 and goes ahead.
                        if (conversation1.lastMessage.getTime() != conversation2.lastMessage.getTime()) {
                            return conversation1.lastMessage.getTime() - conversation2.lastMessage.getTime() > 0 ? -1 : 1;//消息时间先比较
                        }
                    } else if (conversation1.lastMessage != null) {//有消息靠前
                        return -1;
                    } else if (conversation2.lastMessage != null) {
                        return 1;
                    } else if (conversation1.getChatType() == ChatType.Chat && conversation2.getChatType() == ChatType.GroupChat) //没有消息单聊靠前
                        return -1;
                    else if (conversation1.getChatType() == ChatType.GroupChat && conversation2.getChatType() == ChatType.Chat)
                        return 1;
                    else {
                        // Otherwise the ids decide, in ascending lexicographic order.
                        if (conversation1.getId().compareTo(conversation2.getId()) > 0) {
                            return 1;
                        } else if (conversation1.getId().compareTo(conversation2.getId()) == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    // Reached only when both have messages with equal times; Collections.sort is
                    // stable, so those keep their relative order.
                    return 0;
                }
            });
        } catch (Exception e) {
            Logger.logException("Chat", e);
        }
        return cl;
    }


}
