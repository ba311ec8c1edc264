// Replacement for the Hyphenate IM SDK's EMChatRoom: a chat room and who was in it when it was fetched.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {

    private final String id;
    private final List<String> members;

    EMChatRoom(String id, List<String> members) {
        this.id = id;
        this.members = new ArrayList<String>(members);
    }

    public String getId() {
        return id;
    }

    public List<String> getMemberList() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }
}
