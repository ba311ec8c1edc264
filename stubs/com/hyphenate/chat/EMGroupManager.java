// Replacement for the Hyphenate IM SDK's EMGroupManager: the logged-in account's groups on the in-process server.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Groups live on the in-process server, so there is nothing to load into memory. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return EMServer.joinedGroups(me());
    }

    /**
     * fetchMembers is ignored, so the result is the same either way. The SDK fetches the member
     * list only when it is true.
     */
    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        return EMServer.group(me(), groupId);
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        EMServer.renameGroup(me(), groupId, groupName);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMServer.removeMember(me(), groupId, username);
        EMServer.dispatchPending();
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        EMServer.leaveGroup(me(), groupId);
        EMServer.dispatchPending();
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        EMServer.destroyGroup(me(), groupId);
        EMServer.dispatchPending();
    }

    private static String me() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMServer.USER_NOT_LOGIN, EMServer.describe(EMServer.USER_NOT_LOGIN));
        }
        return me;
    }

    void notifyListeners(EMServer.GroupEvent event) {
        for (EMGroupChangeListener listener : listeners) {
            switch (event.kind) {
                case EMServer.GroupEvent.AUTO_ACCEPTED:
                    listener.onAutoAcceptInvitationFromGroup(event.groupId, event.text, "");
                    break;
                case EMServer.GroupEvent.USER_REMOVED:
                    listener.onUserRemoved(event.groupId, event.text);
                    break;
                case EMServer.GroupEvent.DESTROYED:
                    listener.onGroupDestroyed(event.groupId, event.text);
                    break;
                case EMServer.GroupEvent.MEMBER_JOINED:
                    listener.onMemberJoined(event.groupId, event.text);
                    break;
                case EMServer.GroupEvent.MEMBER_EXITED:
                    listener.onMemberExited(event.groupId, event.text);
                    break;
            }
        }
    }
}
