// Replacement for the Hyphenate IM SDK's server side, in process: accounts, groups, chat rooms, each account's conversations, offline queues.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one static store behind {@link EMClient}. The app's server replacement registers the IM accounts and groups
 * here ({@link #createAccount}, {@link #createGroup}, {@link #addGroupMembers}) and may send messages as an account
 * ({@link #sendMessage}). What is sent to an account lands in its conversations at once and reaches its listeners
 * when it is the account logged in (on the main looper), else when it logs in.
 */
public final class EMServer {

    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_NOT_FOUND = 204;
    static final int FILE_NOT_FOUND = 400;
    static final int FILE_DOWNLOAD_FAILED = 403;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;

    /** A group change waiting for an account's listeners. */
    static final class GroupEvent {
        static final int AUTO_ACCEPTED = 0;
        static final int USER_REMOVED = 1;
        static final int DESTROYED = 2;
        static final int MEMBER_JOINED = 3;
        static final int MEMBER_EXITED = 4;
        static final int ROOM_MEMBER_JOINED = 5;
        static final int ROOM_MEMBER_EXITED = 6;

        final int kind;
        final String groupId;
        final String text;

        GroupEvent(int kind, String groupId, String text) {
            this.kind = kind;
            this.groupId = groupId;
            this.text = text;
        }
    }

    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final Map<String, List<String>> chatRooms = new HashMap<String, List<String>>();
    private static final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private static final Map<String, List<Object>> pending = new HashMap<String, List<Object>>();
    private static final Map<String, String> pushNicknames = new HashMap<String, String>();
    private static long lastGroupId = 1000000000000L;

    private EMServer() {
    }

    /** Registers an IM account; false if the name is taken or empty. */
    public static synchronized boolean createAccount(String username, String password) {
        if (username == null || username.isEmpty() || password == null || accounts.containsKey(username)) {
            return false;
        }
        accounts.put(username, password);
        return true;
    }

    public static synchronized boolean hasAccount(String username) {
        return accounts.containsKey(username);
    }

    /** Creates a group owned by owner; every member (and the owner) joins it at once. Returns the group id. */
    public static String createGroup(String owner, String groupName, List<String> members) {
        String groupId;
        synchronized (EMServer.class) {
            groupId = String.valueOf(++lastGroupId);
            EMGroup group = new EMGroup(groupId, groupName, owner);
            groups.put(groupId, group);
            queue(owner, new GroupEvent(GroupEvent.AUTO_ACCEPTED, groupId, owner));
            // Everyone listed joins at once, as if each had accepted; the SDK joins invitees by
            // itself only when its option to auto-accept group invitations is on, and otherwise
            // waits for them to accept.
            addMembers(group, owner, members, false);
        }
        dispatchPending();
        return groupId;
    }

    /** Adds members to a group, invited by inviter; false if there is no such group. */
    public static boolean addGroupMembers(String groupId, String inviter, List<String> members) {
        synchronized (EMServer.class) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                return false;
            }
            addMembers(group, inviter, members, true);
        }
        dispatchPending();
        return true;
    }

    /** Removes a member from a group, as its owner does on their phone. */
    public static void removeGroupMember(String groupId, String owner, String member) throws HyphenateException {
        removeMember(owner, groupId, member);
        dispatchPending();
    }

    private static void addMembers(EMGroup group, String inviter, List<String> members, boolean announce) {
        if (members == null) {
            return;
        }
        for (String member : members) {
            if (member == null || group.isMember(member)) {
                continue;
            }
            for (String old : announce ? group.everyone() : Collections.<String>emptyList()) {
                queue(old, new GroupEvent(GroupEvent.MEMBER_JOINED, group.getGroupId(), member));
            }
            group.members.add(member);
            queue(member, new GroupEvent(GroupEvent.AUTO_ACCEPTED, group.getGroupId(), inviter));
        }
    }

    /** Sends a message as its "from" account (e.g. a robot reply); 0, or the Hyphenate error code. */
    public static int sendMessage(EMMessage message) {
        String sender = message.getFrom();
        if (message.getType() != EMMessage.Type.CMD && hasAccount(sender)) {
            save(sender, message);
        }
        int code = deliver(sender, message);
        message.setStatus(code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        dispatchPending();
        return code;
    }

    /** The messages an account holds with a peer or group, oldest first (empty if none): what reached it. */
    public static synchronized List<EMMessage> messagesOf(String owner, String conversationId) {
        Map<String, EMConversation> store = stores.get(owner);
        EMConversation conversation = store == null ? null : store.get(conversationId);
        return conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
    }

    /** The messages and commands that wait for an account until it logs in, oldest first. */
    public static synchronized List<EMMessage> waitingFor(String username) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        for (Object item : pending.containsKey(username) ? pending.get(username) : Collections.emptyList()) {
            if (item instanceof EMMessage) {
                list.add((EMMessage) item);
            }
        }
        return list;
    }

    /** Forgets every account, group and message, and logs the client out. */
    public static void reset() {
        synchronized (EMServer.class) {
            accounts.clear();
            groups.clear();
            chatRooms.clear();
            stores.clear();
            pending.clear();
            pushNicknames.clear();
        }
        EMClient.getInstance().forgetLogin();
    }

    static synchronized int checkPassword(String username, String password) {
        String known = accounts.get(username);
        if (known == null) {
            return USER_NOT_FOUND;
        }
        return known.equals(password) ? 0 : USER_AUTHENTICATION_FAILED;
    }

    static synchronized void setPushNickname(String username, String nickname) {
        pushNicknames.put(username, nickname);
    }

    static String describe(int code) {
        switch (code) {
            case USER_ALREADY_LOGIN:
                return "User is already logged in";
            case USER_NOT_LOGIN:
                return "User is not logged in";
            case USER_AUTHENTICATION_FAILED:
                return "Invalid username or password";
            case USER_NOT_FOUND:
                return "User not found";
            case FILE_NOT_FOUND:
                return "File not found";
            case FILE_DOWNLOAD_FAILED:
                return "File download failed";
            case GROUP_INVALID_ID:
                return "Group not found";
            case GROUP_NOT_JOINED:
                return "Not a member of the group";
            case GROUP_PERMISSION_DENIED:
                return "Permission denied";
            default:
                return "Error " + code;
        }
    }

    // ---- conversations ----

    /** The conversation a message belongs to in owner's store: the peer of a chat, else the group. */
    private static String conversationId(String owner, EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.Chat
                && message.direct() == EMMessage.Direct.RECEIVE && !owner.equals(message.getFrom())) {
            return message.getFrom();
        }
        return message.getTo();
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    private static Map<String, EMConversation> store(String owner) {
        Map<String, EMConversation> store = stores.get(owner);
        if (store == null) {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(owner, store);
        }
        return store;
    }

    static synchronized Map<String, EMConversation> allConversations(String owner) {
        return new LinkedHashMap<String, EMConversation>(store(owner));
    }

    static synchronized EMConversation conversation(String owner, String id, EMConversation.EMConversationType type,
                                                    boolean create) {
        if (id == null) {
            return null;
        }
        Map<String, EMConversation> store = store(owner);
        EMConversation conversation = store.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            store.put(id, conversation);
        }
        return conversation;
    }

    static synchronized boolean deleteConversation(String owner, String id) {
        return store(owner).remove(id) != null;
    }

    static synchronized void save(String owner, EMMessage message) {
        conversation(owner, conversationId(owner, message), typeOf(message), true).insert(message);
    }

    static synchronized boolean update(String owner, EMMessage message) {
        EMConversation conversation = conversation(owner, conversationId(owner, message), typeOf(message), false);
        return conversation != null && conversation.updateMessage(message);
    }

    static synchronized EMMessage find(String owner, String conversationId, String msgId) {
        Map<String, EMConversation> store = stores.get(owner);
        EMConversation conversation = store == null ? null : store.get(conversationId);
        return conversation == null ? null : conversation.find(msgId);
    }

    /** Hands a sent message to its receivers (a copy each, kept in their conversations and queued for them). */
    static int deliver(String sender, EMMessage message) {
        EMMessageBody body = message.getBody();
        // Uploading here only checks that the file exists and reuses its local path as the remote
        // URL; the SDK sends the file to the Hyphenate server, which gives back an HTTP URL and a
        // secret.
        if (body instanceof EMFileMessageBody && !((EMFileMessageBody) body).upload()) {
            return FILE_NOT_FOUND;
        }
        synchronized (EMServer.class) {
            List<String> receivers = new ArrayList<String>();
            String to = message.getTo();
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (!accounts.containsKey(to)) {
                    return USER_NOT_FOUND;
                }
                receivers.add(to);
            } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
                List<String> room = chatRooms.get(to);
                if (room == null || !room.contains(sender)) {
                    return GROUP_NOT_JOINED;
                }
                receivers.addAll(room);
                receivers.remove(sender);
            } else {
                EMGroup group = groups.get(to);
                if (group == null) {
                    return GROUP_INVALID_ID;
                }
                if (!group.isMember(sender)) {
                    return GROUP_NOT_JOINED;
                }
                receivers.addAll(group.everyone());
                receivers.remove(sender);
            }
            for (String receiver : receivers) {
                EMMessage copy = message.receivedCopy();
                if (copy.getType() != EMMessage.Type.CMD) {
                    save(receiver, copy);
                }
                queue(receiver, copy);
            }
        }
        return 0;
    }

    /** A read ack: the reader's copy and the sender's original are both marked acked. */
    static synchronized void ackRead(String reader, String peer, String msgId) {
        EMMessage mine = find(reader, peer, msgId);
        if (mine != null) {
            mine.setAcked(true);
        }
        EMMessage original = find(peer, reader, msgId);
        if (original != null) {
            original.setAcked(true);
        }
    }

    // ---- chat rooms ----

    /**
     * Puts an account in a chat room, made at its first member like a channel; the others in it are told.
     * Returns who is in it now.
     */
    public static List<String> joinChatRoom(String username, String roomId) {
        List<String> present;
        synchronized (EMServer.class) {
            List<String> room = chatRooms.get(roomId);
            // A room is made at its first join here; the real server lets accounts join only rooms
            // that were created beforehand and answers an unknown room id with an error.
            if (room == null) {
                room = new ArrayList<String>();
                chatRooms.put(roomId, room);
            }
            if (!room.contains(username)) {
                for (String other : room) {
                    queue(other, new GroupEvent(GroupEvent.ROOM_MEMBER_JOINED, roomId, username));
                }
                room.add(username);
            }
            present = new ArrayList<String>(room);
        }
        dispatchPending();
        return present;
    }

    /** Takes an account out of a chat room; the others in it are told. */
    public static void leaveChatRoom(String username, String roomId) {
        synchronized (EMServer.class) {
            List<String> room = chatRooms.get(roomId);
            if (room != null && room.remove(username)) {
                for (String other : room) {
                    queue(other, new GroupEvent(GroupEvent.ROOM_MEMBER_EXITED, roomId, username));
                }
            }
        }
        dispatchPending();
    }

    /** Who is in a chat room now. */
    public static synchronized List<String> chatRoomMembers(String roomId) {
        List<String> room = chatRooms.get(roomId);
        return room == null ? new ArrayList<String>() : new ArrayList<String>(room);
    }

    // ---- groups ----

    /** The group as the IM server holds it now (a copy); null if there is none. */
    public static synchronized EMGroup groupById(String groupId) {
        EMGroup group = groups.get(groupId);
        return group == null ? null : group.copy();
    }

    private static EMGroup joinedGroup(String username, String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, describe(GROUP_INVALID_ID));
        }
        if (!group.isMember(username)) {
            throw new HyphenateException(GROUP_NOT_JOINED, describe(GROUP_NOT_JOINED));
        }
        return group;
    }

    private static void requireAdmin(EMGroup group, String username) throws HyphenateException {
        if (!group.getOwner().equals(username) && !group.adminList.contains(username)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, describe(GROUP_PERMISSION_DENIED));
        }
    }

    static synchronized List<EMGroup> joinedGroups(String username) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.isMember(username)) {
                list.add(group.copy());
            }
        }
        return list;
    }

    static synchronized EMGroup group(String username, String groupId) throws HyphenateException {
        return joinedGroup(username, groupId).copy();
    }

    static synchronized void renameGroup(String username, String groupId, String name) throws HyphenateException {
        EMGroup group = joinedGroup(username, groupId);
        requireAdmin(group, username);
        group.groupName = name;
    }

    static synchronized void destroyGroup(String username, String groupId) throws HyphenateException {
        EMGroup group = joinedGroup(username, groupId);
        if (!group.getOwner().equals(username)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, describe(GROUP_PERMISSION_DENIED));
        }
        groups.remove(groupId);
        for (String member : group.everyone()) {
            if (!member.equals(username)) {
                queue(member, new GroupEvent(GroupEvent.DESTROYED, groupId, group.getGroupName()));
            }
        }
    }

    static synchronized void removeMember(String username, String groupId, String member) throws HyphenateException {
        EMGroup group = joinedGroup(username, groupId);
        requireAdmin(group, username);
        if (!group.members.remove(member)) {
            throw new HyphenateException(GROUP_NOT_JOINED, describe(GROUP_NOT_JOINED));
        }
        group.adminList.remove(member);
        queue(member, new GroupEvent(GroupEvent.USER_REMOVED, groupId, group.getGroupName()));
        for (String other : group.everyone()) {
            if (!other.equals(username)) {
                queue(other, new GroupEvent(GroupEvent.MEMBER_EXITED, groupId, member));
            }
        }
    }

    static synchronized void leaveGroup(String username, String groupId) throws HyphenateException {
        EMGroup group = joinedGroup(username, groupId);
        if (group.getOwner().equals(username)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, describe(GROUP_PERMISSION_DENIED));
        }
        group.members.remove(username);
        group.adminList.remove(username);
        for (String other : group.everyone()) {
            queue(other, new GroupEvent(GroupEvent.MEMBER_EXITED, groupId, username));
        }
    }

    // ---- delivery to the logged-in account ----

    private static void queue(String username, Object item) {
        List<Object> list = pending.get(username);
        if (list == null) {
            list = new ArrayList<Object>();
            pending.put(username, list);
        }
        list.add(item);
    }

    private static synchronized List<Object> takePending(String username) {
        List<Object> list = pending.remove(username);
        return list == null ? Collections.emptyList() : list;
    }

    /** Hands what waits for the logged-in account to its listeners, on the main looper. */
    static void dispatchPending() {
        final String username = EMClient.getInstance().getCurrentUser();
        if (username == null) {
            return;
        }
        final List<Object> items = takePending(username);
        if (items.isEmpty()) {
            return;
        }
        // Listeners run on the main looper here; the SDK calls its message, group and chat room
        // listeners on a background thread, so apps must switch to the UI thread themselves.
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> messages = new ArrayList<EMMessage>();
                List<EMMessage> commands = new ArrayList<EMMessage>();
                for (Object item : items) {
                    if (item instanceof GroupEvent && ((GroupEvent) item).kind >= GroupEvent.ROOM_MEMBER_JOINED) {
                        EMClient.getInstance().chatroomManager().notifyListeners((GroupEvent) item);
                    } else if (item instanceof GroupEvent) {
                        EMClient.getInstance().groupManager().notifyListeners((GroupEvent) item);
                    } else {
                        EMMessage message = (EMMessage) item;
                        (message.getType() == EMMessage.Type.CMD ? commands : messages).add(message);
                        markDelivered(message);
                    }
                }
                EMClient.getInstance().chatManager().notifyReceived(messages, commands);
            }
        });
    }

    /** The receiver got the message: the sender's original is marked delivered. */
    private static void markDelivered(EMMessage copy) {
        if (!EMClient.getInstance().getOptions().getRequireDeliveryAck()) {
            return;
        }
        EMMessage original = find(copy.getFrom(), copy.getTo(), copy.getMsgId());
        if (original != null) {
            original.setDelivered(true);
        }
    }
}
