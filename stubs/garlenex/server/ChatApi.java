// Replacement for the app's HTTP API server: IM users, chat lists and say-hi, groups (in the Hyphenate replacement).
package garlenex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMServer;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.Store.Member;

final class ChatApi {

    private ChatApi() {
    }

    static int sayHiCount(Store store, Member m) {
        int count = 0;
        for (Map<String, Object> chat : m.chats.values()) if (!Boolean.TRUE.equals(chat.get("friend"))) count++;
        return count;
    }

    static int videoCount(Store store, Member m) {
        int count = 0;
        for (long[] chat : store.videoChats) if (chat[0] == m.uid || chat[1] == m.uid) count++;
        return count;
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/chat/user", c -> store.emUser(c.me(), true));
        api.route("/chat/users", c -> {
            c.me();
            Map<String, Object> users = new LinkedHashMap<String, Object>();
            for (String name : strings(c.str("data"))) {
                Member m = store.byChatUser(name);
                if (m != null) users.put(name, store.emUser(m, false));
            }
            return users;
        });
        api.route("/chat/history", c -> history(store, c.me(), c.num("friend", 1) == 1, c.num("offset", 0), c.num("limit", 0)));
        api.route("/chat/history/sync", c -> {
            Member me = c.me();
            for (String uid : c.has("data") ? c.str("data").split(",") : new String[0]) {
                try {
                    Member peer = store.members.get(Integer.parseInt(uid.trim()));
                    if (peer != null && peer != me) entry(me, peer.uid, true);
                } catch (NumberFormatException e) {
                    // not a uid
                }
            }
            return history(store, me, true, 0, 0);
        });
        api.route("/chat/history/add", c -> {
            Member me = c.me();
            Member peer = store.member(c.num("uid", 0));
            if (peer == me) throw new ApiError(400, "That is you");
            entry(me, peer.uid, true);
            Map<String, Object> theirs = peer.chats.get(me.uid);
            if (theirs == null || !Boolean.TRUE.equals(theirs.get("friend"))) {
                entry(peer, me.uid, false).put("is_new", 1);
            }
            return null;
        });
        api.route("/chat/history/delete", c -> {
            c.me().chats.remove(c.num("uid", 0));
            return null;
        });
        api.route("/chat/sayhi/clear", c -> {
            Iterator<Map<String, Object>> it = c.me().chats.values().iterator();
            while (it.hasNext()) if (!Boolean.TRUE.equals(it.next().get("friend"))) it.remove();
            return null;
        });
        api.route("/chat/sayhi/read", c -> {
            Map<String, Object> chat = c.me().chats.get(c.num("uid", 0));
            if (chat != null) chat.put("is_new", 0);
            return null;
        });
        api.route("/chat/backgrounds", c -> new ArrayList<Object>(store.chatBackgrounds));
        api.route("/chat/translate", c -> {
            throw new ApiError(503, "Translation is an outside service, not available here");
        });
        api.route("/chat/robot", c -> {
            c.me();
            throw new ApiError(404, "There is no robot account on this server");
        });

        api.route("/group/create", c -> {
            Member me = c.me();
            List<String> members = new ArrayList<String>();
            StringBuilder names = new StringBuilder(me.nickname);
            for (String uid : strings(c.str("group_members"))) {
                Member m = store.members.get(parseInt(uid));
                if (m != null && m != me && !members.contains(m.chatUser)) {
                    members.add(m.chatUser);
                    names.append(", ").append(m.nickname);
                }
            }
            if (members.isEmpty()) throw new ApiError(400, "No members");
            String name = c.has("group_name") ? c.str("group_name") : names.toString();
            String id = EMServer.createGroup(me.chatUser, name, members);
            List<Integer> uids = new ArrayList<Integer>();
            uids.add(me.uid);
            for (String member : members) uids.add(store.byChatUser(member).uid);
            store.groups.put(id, Store.map("id", id, "group_name", name, "owner", me.uid, "members", uids));
            return Store.map("id", id);
        });
        api.route("/group/add_members", c -> {
            Member me = c.me();
            Map<String, Object> group = group(store, me, c.need("group_id"));
            @SuppressWarnings("unchecked") List<Integer> uids = (List<Integer>) group.get("members");
            List<String> members = new ArrayList<String>();
            for (String uid : strings(c.str("group_members"))) {
                Member m = store.members.get(parseInt(uid));
                if (m != null && !uids.contains(m.uid)) {
                    members.add(m.chatUser);
                    uids.add(m.uid);
                }
            }
            EMServer.addGroupMembers((String) group.get("id"), me.chatUser, members);
            return null;
        });
        api.route("/group/remove", c -> {
            Member me = c.me();
            Map<String, Object> group = group(store, me, c.need("group_id"));
            if (group.get("owner").equals(me.uid)) {
                store.groups.remove(group.get("id"));
            } else {
                ((List<?>) group.get("members")).remove(Integer.valueOf(me.uid));
            }
            return null;
        });
        api.route("/group/list", c -> {
            Member me = c.me();
            List<Object> groups = new ArrayList<Object>();
            Map<Object, Double> distances = new java.util.IdentityHashMap<Object, Double>();
            for (Map<String, Object> group : store.groups.values()) {
                // group_id -1 (the nearby groups list): any group
                if (c.has("group_id") && !"-1".equals(c.str("group_id")) && !group.get("id").equals(c.str("group_id"))) continue;
                // its name and members are the IM group's, as renamed and left there
                EMGroup im = EMServer.groupById((String) group.get("id"));
                if (im == null) continue;
                if (c.has("search") && !im.getGroupName().toLowerCase().contains(c.str("search").toLowerCase())) continue;
                // a group is where its owner is; nearest first
                Member owner = store.members.get(group.get("owner"));
                double distance = owner == null ? -1 : Store.distance(me.lat, me.lng, owner);
                Map<String, Object> item = Store.map("id", group.get("id"), "group_name", im.getGroupName(),
                        "member_count", 1 + im.getMembers().size(), "distance", distance);
                groups.add(item);
                distances.put(item, distance);
            }
            Store.sortByDistance(groups, distances);
            return Store.slice(groups, c.num("offset", 0), c.num("limit", 0));
        });
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The strings of a JSON array (or nothing). */
    private static List<String> strings(String json) {
        List<String> list = new ArrayList<String>();
        try {
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) list.add(element.getAsString());
        } catch (RuntimeException e) {
            // not a JSON array
        }
        return list;
    }

    private static Map<String, Object> entry(Member owner, int peer, boolean friend) {
        Map<String, Object> chat = owner.chats.remove(peer);
        if (chat == null) chat = Store.map("is_new", 0);
        chat.put("friend", friend || Boolean.TRUE.equals(chat.get("friend")));
        chat.put("update_time", Store.now());
        owner.chats.put(peer, chat);
        return chat;
    }

    private static Object history(Store store, Member me, boolean friends, int offset, int limit) {
        List<Map.Entry<Integer, Map<String, Object>>> entries = new ArrayList<Map.Entry<Integer, Map<String, Object>>>(me.chats.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Integer, Map<String, Object>>>() {
            @Override
            public int compare(Map.Entry<Integer, Map<String, Object>> a, Map.Entry<Integer, Map<String, Object>> b) {
                return Long.compare((Long) b.getValue().get("update_time"), (Long) a.getValue().get("update_time"));
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (Map.Entry<Integer, Map<String, Object>> entry : entries) {
            Member peer = store.members.get(entry.getKey());
            if (peer == null || Boolean.TRUE.equals(entry.getValue().get("friend")) != friends) continue;
            items.add(Store.map("userinfo", store.user(peer), "content_type", "", "content", "",
                    "is_new", entry.getValue().get("is_new"), "self_hide", peer.hidden ? 1 : 0,
                    "distance", Store.distance(me.lat, me.lng, peer), "update_time", entry.getValue().get("update_time")));
        }
        return Store.page(items, offset, limit);
    }

    private static Map<String, Object> group(Store store, Member me, String id) throws ApiError {
        Map<String, Object> group = store.groups.get(id);
        if (group == null || !((List<?>) group.get("members")).contains(me.uid)) throw new ApiError(404, "No such group");
        return group;
    }
}
