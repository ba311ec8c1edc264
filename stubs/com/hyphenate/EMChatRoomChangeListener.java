// Replacement for the Hyphenate IM SDK's EMChatRoomChangeListener: told who comes into and goes out of a joined chat room.
package com.hyphenate;

public interface EMChatRoomChangeListener {

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);
}
