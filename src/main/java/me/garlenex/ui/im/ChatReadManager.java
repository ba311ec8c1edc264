/*
 * Lazily created singleton holding two per-process caches, each guarded by locking on itself. One
 * is the ids of messages whose read receipt has gone out, so each receipt is sent once. The other
 * maps group ids to GroupInfo objects, so repeat lookups share one loaded instance.
 */
package me.garlenex.ui.im;

import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.garlenex.utils.Logger;

/**
 * 发送消息已读回执(每条消息只发一次), 并缓存聊天行用到的群组信息.
 */
public class ChatReadManager {

    private static volatile ChatReadManager instance = null;
    private final Set<String> ackedMessageIds = new HashSet<>();
    private final Map<String, GroupInfo> groups = new HashMap<>();

    /**
     * Double-checked locking on the volatile field. The unlocked read serves the common case, and
     * the second read inside the lock stops two threads from each creating an instance.
     */
    public static ChatReadManager getInstance() {
        ChatReadManager localInstance = instance;
        if (localInstance == null) {
            synchronized (ChatReadManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ChatReadManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * 告诉发送方 userId 其消息 messageId 已读
     */
    public void markAsRead(String userId, String messageId) {
        if (userId == null || messageId == null) {
            return;
        }
        synchronized (ackedMessageIds) {
            // add returns false for an id already recorded, so a repeat call sends nothing. The id
            // is recorded before sending, so two concurrent callers cannot both send it.
            if (!ackedMessageIds.add(messageId)) {
                return;
            }
        }
        try {
            EMClient.getInstance().chatManager().ackMessageRead(userId, messageId);
        } catch (Exception e) {
            // On failure the id is removed again, so a later call can retry the receipt.
            synchronized (ackedMessageIds) {
                ackedMessageIds.remove(messageId);
            }
            Logger.e("ChatReadManager", e);
        }
    }

    /**
     * 群组信息(先取缓存, 没有则新建并从本地/服务器加载)
     */
    public GroupInfo getGroup(String groupId) {
        // A null id gives null and caches nothing.
        if (groupId == null) {
            return null;
        }
        synchronized (groups) {
            GroupInfo group = groups.get(groupId);
            // A new GroupInfo is loaded and stored while the lock is held, so later calls for the
            // same id return that object without loading again.
            if (group == null) {
                group = new GroupInfo(groupId);
                group.load(null, false);
                groups.put(groupId, group);
            }
            return group;
        }
    }
}
