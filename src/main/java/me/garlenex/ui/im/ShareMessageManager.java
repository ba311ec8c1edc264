/*
 * Singleton that parses a message's share_content attribute into a ShareMessage with Gson. It
 * remembers the outcome per message id, so later lookups for the same id skip parsing. A null
 * outcome for a missing, empty or malformed attribute is remembered too.
 */
package me.garlenex.ui.im;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.garlenex.models.ShareMessage;

/**
 * 解析分享消息: 分享的内容(话题, 动态, 用户, 群组, 笔记...)以 JSON 存于消息属性 "share_content", 按消息 id 缓存解析结果.
 */
public class ShareMessageManager {

    public static final String ATTR_SHARE_CONTENT = "share_content";

    private static volatile ShareMessageManager instance = null;
    private final Map<String, ShareMessage> cache = new HashMap<>();
    private final Gson gson = new Gson();

    public static ShareMessageManager getInstance() {
        ShareMessageManager localInstance = instance;
        if (localInstance == null) {
            synchronized (ShareMessageManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ShareMessageManager();
                }
            }
        }
        return localInstance;
    }

    public ShareMessage getShareMessage(ChatMessage message) {
        if (message == null) {
            return null;
        }
        String id = message.getMessageId();
        synchronized (cache) {
            // containsKey is used rather than a null check, so a cached null for an unparseable
            // message also counts as a hit.
            if (cache.containsKey(id)) {
                return cache.get(id);
            }
        }
        // Parsing runs outside the lock; two threads may parse the same message, and the later put
        // overwrites the earlier one.
        ShareMessage shareMessage = null;
        String json = message.getStringAttr(ATTR_SHARE_CONTENT);
        if (!TextUtils.isEmpty(json)) {
            try {
                shareMessage = gson.fromJson(json, ShareMessage.class);
            } catch (Exception e) {
                shareMessage = null;
            }
        }
        synchronized (cache) {
            cache.put(id, shareMessage);
        }
        return shareMessage;
    }
}
