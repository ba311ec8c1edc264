// Replacement for the Hyphenate IM SDK's EMChatRoomManager: the logged-in account joins and leaves chat rooms on the in-process server.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {

    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();

    EMChatRoomManager() {
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    /** Joins the room (on the main looper the callback gets it with who is in it), or fails when not logged in. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final String me = EMClient.getInstance().getCurrentUser();
        final EMChatRoom room = me == null ? null : new EMChatRoom(roomId, EMServer.joinChatRoom(me, roomId));
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (room != null) {
                    callback.onSuccess(room);
                } else {
                    callback.onError(EMServer.USER_NOT_LOGIN, EMServer.describe(EMServer.USER_NOT_LOGIN));
                }
            }
        });
    }

    /** The room as it is now on the server, with who is in it (on the main looper); a room nobody is in has no members. */
    public void asyncFetchChatRoomFromServer(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final EMChatRoom room = new EMChatRoom(roomId, EMServer.chatRoomMembers(roomId));
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(room);
                }
            }
        });
    }

    public void leaveChatRoom(String roomId) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null) {
            EMServer.leaveChatRoom(me, roomId);
        }
    }

    void notifyListeners(EMServer.GroupEvent event) {
        for (EMChatRoomChangeListener listener : listeners) {
            if (event.kind == EMServer.GroupEvent.ROOM_MEMBER_JOINED) {
                listener.onMemberJoined(event.groupId, event.text);
            } else if (event.kind == EMServer.GroupEvent.ROOM_MEMBER_EXITED) {
                listener.onMemberExited(event.groupId, "", event.text);
            }
        }
    }
}
