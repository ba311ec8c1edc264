// Replacement for the app's HTTP API server: voice rooms, and random video chat matching and its history.
package garlenex.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.ApiServer.Call;
import garlenex.server.Store.Member;

final class RoomApi {

    /** Seconds a video chat seeker stays in the queue without asking again. */
    private static final long VIDEO_WAIT_SECONDS = 30;
    /** Seats of a room. */
    private static final int ROOM_MAX = 8;

    private RoomApi() {
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/videochat/match", c -> match(store, c.me()));
        api.route("/videochat/history", c -> {
            Member me = c.me();
            List<Object> items = new ArrayList<Object>();
            for (int i = store.videoChats.size() - 1; i >= 0; i--) {
                long[] chat = store.videoChats.get(i);
                if (chat[0] != me.uid && chat[1] != me.uid) continue;
                Member peer = store.members.get((int) (chat[0] == me.uid ? chat[1] : chat[0]));
                if (peer == null) continue;
                Map<String, Object> item = store.user(peer);
                item.put("location", Store.map("city", peer.place, "distance", Store.distance(me.lat, me.lng, peer), "time", peer.lastActive));
                // the app reads chattime in milliseconds
                item.put("chattime", chat[2] * 1000);
                items.add(item);
            }
            return Store.page(items, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/videochat/first_match", c -> {
            Member me = c.me();
            // the newest video that another member posted
            List<MomentApi.Moment> moments = new ArrayList<MomentApi.Moment>(store.moments.values());
            for (int i = moments.size() - 1; i >= 0; i--) {
                MomentApi.Moment m = moments.get(i);
                Member owner = store.members.get(m.uid);
                if (m.type != 2 || !m.live() || owner == null || owner == me || Store.blocked(me, owner)
                        || m.content == null || !m.content.isJsonObject() || !m.content.getAsJsonObject().has("url")) continue;
                return Store.map("nickname", owner.nickname, "avatar", owner.avatar, "age", owner.age(), "city", owner.place,
                        "video_url", m.content.getAsJsonObject().get("url").getAsString());
            }
            throw new ApiError(404, "No match");
        });

        api.route("/room/my", c -> {
            Member me = c.me();
            for (Map<String, Object> room : store.rooms.values()) {
                if (room.get("create_uid").equals(me.uid) && Boolean.FALSE.equals(room.get("closed"))) return room;
            }
            return Store.map("room_id", 0);
        });
        api.route("/room/list", c -> {
            Member me = c.me();
            List<Object> likes = new ArrayList<Object>();
            List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> room : store.rooms.values()) {
                Member owner = store.members.get((Integer) room.get("create_uid"));
                if (Boolean.TRUE.equals(room.get("closed")) || owner == null || Store.blocked(me, owner)) continue;
                if (store.roomLikes.contains(room.get("room_id") + ":" + me.uid)) likes.add(room);
                else others.add(room);
            }
            Collections.reverse(others);
            Collections.sort(others, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Integer.compare((Integer) b.get("usercount"), (Integer) a.get("usercount"));
                }
            });
            int offset = c.num("offset", 0);
            return Store.map("likes", likes, "recommands", Store.map("items", Store.slice(others, offset, c.num("limit", 0)),
                    "offset", offset, "total", others.size()));
        });
        api.route("/room/detail", c -> {
            Map<String, Object> room = new LinkedHashMap<String, Object>(room(store, c.num("room_id", 0)));
            // the app reads "like" as whether the caller likes the room
            room.put("like", store.roomLikes.contains(room.get("room_id") + ":" + c.me().uid) ? 1 : 0);
            return room;
        });
        api.route("/room/create", c -> {
            Member me = c.me();
            for (Map<String, Object> room : store.rooms.values()) {
                if (room.get("create_uid").equals(me.uid) && Boolean.FALSE.equals(room.get("closed"))) {
                    throw new ApiError(400, "You already have a room");
                }
            }
            int id = store.nextId();
            Map<String, Object> room = Store.map("room_id", id, "room_icon", "", "room_type", 0, "room_name", me.nickname,
                    "closed", false, "room_tags", "", "create_uid", me.uid, "usercount", 0, "broadcasters", "",
                    "like", 0, "ads", new ArrayList<Object>(), "maxnum", ROOM_MAX);
            edit(room, c);
            store.rooms.put(id, room);
            return id;
        });
        api.route("/room/update", c -> {
            edit(ownRoom(store, c), c);
            return null;
        });
        api.route("/room/close", c -> {
            ownRoom(store, c).put("closed", true);
            return null;
        });
        api.route("/room/sync", c -> {
            Map<String, Object> room = ownRoom(store, c);
            room.put("usercount", c.num("usercount", 0));
            if (c.params.containsKey("broadcasters")) room.put("broadcasters", c.str("broadcasters"));
            return null;
        });
        api.route("/room/like", c -> {
            Map<String, Object> room = room(store, c.num("room_id", 0));
            if (store.roomLikes.add(room.get("room_id") + ":" + c.me().uid)) room.put("like", (Integer) room.get("like") + 1);
            return null;
        });
        api.route("/room/unlike", c -> {
            Map<String, Object> room = room(store, c.num("room_id", 0));
            if (store.roomLikes.remove(room.get("room_id") + ":" + c.me().uid)) room.put("like", (Integer) room.get("like") - 1);
            return null;
        });
    }

    /** Pairs me with another seeker who asked within the last seconds; errno 3 while nobody is there. */
    private static Object match(Store store, Member me) throws ApiError {
        List<Object> pair = store.videoPairs.remove(me.uid);
        if (pair != null) return pair;
        long now = Store.now();
        Iterator<Map.Entry<Integer, Long>> it = store.videoWaiting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> waiting = it.next();
            Member peer = store.members.get(waiting.getKey());
            if (peer == null || now - waiting.getValue() > VIDEO_WAIT_SECONDS) {
                it.remove();
            } else if (peer != me && !Store.blocked(me, peer)) {
                it.remove();
                pair = new ArrayList<Object>();
                pair.add(store.user(peer));
                pair.add(store.user(me));
                store.videoPairs.put(peer.uid, pair);
                store.videoChats.add(new long[]{peer.uid, me.uid, now});
                return pair;
            }
        }
        store.videoWaiting.put(me.uid, now);
        throw new ApiError(3, "Nobody is available yet");
    }

    private static Map<String, Object> room(Store store, int id) throws ApiError {
        Map<String, Object> room = store.rooms.get(id);
        if (room == null) throw new ApiError(404, "No such room");
        return room;
    }

    private static Map<String, Object> ownRoom(Store store, Call c) throws ApiError {
        Map<String, Object> room = room(store, c.num("room_id", 0));
        if (!room.get("create_uid").equals(c.me().uid)) throw new ApiError(403, "Not your room");
        return room;
    }

    private static void edit(Map<String, Object> room, Call c) {
        for (String key : new String[]{"room_name", "room_icon", "room_tags", "location_desc"}) {
            if (c.has(key)) room.put(key, c.str(key));
        }
        if (c.has("room_type")) room.put("room_type", c.num("room_type", 0));
    }
}
