// Replacement for the app's HTTP API server: moments (by distance, paged), praise, notes, uploads, music, stickers, expressions.
package garlenex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.ApiServer.Call;
import garlenex.server.ApiServer.Upload;
import garlenex.server.Store.Member;

final class MomentApi {

    /** Moments per page of /moment/nearby. */
    static final int NEARBY_PAGE_SIZE = 20;

    /** One moment (a Status): photos, a video or a voice, with its place and its praises. */
    static class Moment {
        int id;
        int uid;
        int type;
        JsonElement content;
        JsonElement text;
        JsonElement stickers;
        JsonElement music;
        long created;
        long expiredTime;
        long expiredSeconds;
        Double lat;
        Double lng;
        int published = 1;
        final Set<Integer> praises = new LinkedHashSet<Integer>();
        final Set<Integer> readers = new LinkedHashSet<Integer>();

        boolean live() {
            return expiredTime <= 0 || expiredTime > Store.now();
        }
    }

    /** Notes one /note/nearby returns (the note screen floats five balloons). */
    static final int NEARBY_NOTE_COUNT = 5;

    /** One note: what the thrower wrote, who and where, and who picked it up. */
    static class Note {
        int id;
        int uid;
        String content;
        String color;
        String nickname;
        String avatar;
        String address;
        long created;
        Double lat;
        Double lng;
        int pickUid;
        String pickNickname;
        String pickAvatar;
        long pickTime;
        boolean pickerRemoved;

        /** Note {id, uid, color, content, nickname, avatar, address, created, pick_uid, pick_nickname, pick_avatar, pick_time} */
        Map<String, Object> shape() {
            return Store.map("id", id, "uid", uid, "color", color, "content", content, "nickname", nickname,
                    "avatar", avatar, "address", address, "created", created, "pick_uid", pickUid,
                    "pick_nickname", pickNickname, "pick_avatar", pickAvatar, "pick_time", pickTime);
        }
    }

    private MomentApi() {
    }

    static Map<Integer, Moment> moments(Store store) {
        return store.moments;
    }

    static int countBy(Store store, int uid) {
        int count = 0;
        for (Moment m : moments(store).values()) if (m.uid == uid && m.live()) count++;
        return count;
    }

    static void deleteBy(Store store, int uid) {
        Iterator<Moment> it = moments(store).values().iterator();
        while (it.hasNext()) if (it.next().uid == uid) it.remove();
        store.notes.values().removeIf(n -> n.uid == uid);
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/moment/create", c -> {
            Member me = c.me();
            Moment m = new Moment();
            m.id = store.nextId();
            m.uid = me.uid;
            m.type = c.num("mtype", 1);
            m.content = json(c.str("mcontent"));
            m.text = json(c.str("text_blob"));
            m.stickers = json(c.str("bgsticker"));
            m.music = json(c.str("bgmusic"));
            m.created = Store.now();
            m.expiredSeconds = c.num("expired_seconds", 0);
            m.expiredTime = m.expiredSeconds > 0 ? m.created + m.expiredSeconds : c.num("expired_time", 0);
            m.lat = me.lat;
            m.lng = me.lng;
            moments(store).put(m.id, m);
            return Store.map("id", m.id, "uid", m.uid);
        });
        api.route("/moment/nearby", c -> {
            Member me = c.me();
            List<Object> items = new ArrayList<Object>();
            for (Moment m : nearby(store, me, false)) {
                // the nearby gender filter (sexuality 1 or 2), as the people list's
                if (me.sexuality > 0 && me.sexuality < 3 && store.members.get(m.uid).gender != me.sexuality) continue;
                items.add(status(store, m));
            }
            int page = Math.max(1, c.num("page", 1));
            return Store.page(items, (page - 1) * NEARBY_PAGE_SIZE, NEARBY_PAGE_SIZE);
        });
        api.route("/moment/detail", c -> status(store, moment(store, c.me(), c.num("id", 0))));
        api.route("/moment/delete", c -> {
            moments(store).remove(own(store, c.me(), c.num("id", 0)).id);
            return null;
        });
        api.route("/moment/read", c -> {
            moment(store, c.me(), c.num("id", 0)).readers.add(c.me().uid);
            return null;
        });
        api.route("/user/moments", c -> {
            Member me = c.me();
            Member owner = store.member(c.num("uid", me.uid));
            List<Object> items = new ArrayList<Object>();
            if (!Store.blocked(me, owner)) {
                for (Moment m : newestFirst(store)) if (m.uid == owner.uid) items.add(status(store, m));
            }
            return Store.page(items, c.num("offset", 0), c.num("limit", 0));
        });

        // the same moments, in the Moment shape of the photo lists
        api.route("/moment/multi/list", c -> {
            Member me = c.me();
            List<Moment> list;
            if (c.num("nearby", 0) == 1) {
                list = nearby(store, me, true);
            } else {
                int uid = c.num("uid", 0) > 0 ? c.num("uid", 0) : me.uid;
                list = new ArrayList<Moment>();
                for (Moment m : newestFirst(store)) {
                    if ((c.num("all", 0) == 1 || m.uid == uid) && !Store.blocked(me, store.members.get(m.uid))
                            && (m.published == 1 || m.uid == me.uid)) list.add(m);
                }
            }
            List<Object> items = new ArrayList<Object>();
            for (Moment m : Store.slice(list, c.num("offset", 0), c.num("limit", 0))) items.add(photoMoment(store, me, m));
            return items;
        });
        api.route("/moment/multi/friends", c -> {
            Member me = c.me();
            List<Object> items = new ArrayList<Object>();
            Set<Integer> seen = new LinkedHashSet<Integer>();
            for (Moment m : newestFirst(store)) {
                Map<String, Object> chat = me.chats.get(m.uid);
                if (chat != null && Boolean.TRUE.equals(chat.get("friend")) && m.published == 1 && seen.add(m.uid)) {
                    items.add(photoMoment(store, me, m));
                }
            }
            return items;
        });
        api.route("/moment/multi/update", c -> {
            Moment m = own(store, c.me(), c.num("moment_id", 0) > 0 ? c.num("moment_id", 0) : c.num("id", 0));
            m.published = c.num("published", m.published);
            return null;
        });
        api.route("/moment/multi/delete", c -> {
            moments(store).remove(own(store, c.me(), c.num("id", 0)).id);
            return null;
        });
        api.route("/report/moment", c -> AccountApi.report(store, c, "moment", c.num("id", 0)));
        api.route("/praise/add", c -> {
            Member me = c.me();
            moment(store, me, c.num("moment_id", 0) > 0 ? c.num("moment_id", 0) : c.num("pub_id", 0)).praises.add(me.uid);
            return null;
        });
        api.route("/praise/list", c -> {
            Moment m = moment(store, c.me(), c.num("moment_id", 0) > 0 ? c.num("moment_id", 0) : c.num("photo_id", 0));
            List<Object> users = new ArrayList<Object>();
            for (int uid : m.praises) if (store.members.containsKey(uid)) users.add(store.user(uid));
            return Store.slice(users, c.num("offset", 0), c.num("limit", 0));
        });

        // notes: thrown with the thrower's place, picked up by others nearby
        api.route("/note/add", c -> {
            Member me = c.me();
            Note n = new Note();
            n.id = store.nextId();
            n.uid = me.uid;
            n.content = c.need("content");
            n.color = c.has("color") ? c.str("color") : "0";
            n.nickname = me.nickname;
            n.avatar = me.avatar;
            n.address = me.place;
            n.created = Store.now();
            n.lat = me.lat;
            n.lng = me.lng;
            store.notes.put(n.id, n);
            return null;
        });
        api.route("/note/list", c -> {
            Member me = c.me();
            boolean picked = c.num("pickup", 0) == 1;
            List<Object> items = new ArrayList<Object>();
            List<Note> all = new ArrayList<Note>(store.notes.values());
            Collections.reverse(all);
            for (Note n : all) {
                if (picked ? n.pickUid == me.uid && !n.pickerRemoved : n.uid == me.uid) items.add(n.shape());
            }
            return Store.slice(items, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/note/nearby", c -> {
            Member me = c.me();
            List<Note> list = new ArrayList<Note>();
            Map<Note, Double> distances = new HashMap<Note, Double>();
            for (Note n : store.notes.values()) {
                Member owner = store.members.get(n.uid);
                if (n.uid == me.uid || n.pickUid > 0 || owner == null || Store.blocked(me, owner)) continue;
                list.add(n);
                distances.put(n, me.lat == null || n.lat == null ? -1 : Store.distance(me.lat, me.lng, n.lat, n.lng));
            }
            Store.sortByDistance(list, distances);
            List<Object> items = new ArrayList<Object>();
            for (Note n : Store.slice(list, 0, NEARBY_NOTE_COUNT)) items.add(n.shape());
            return items;
        });
        api.route("/note/remove", c -> {
            Member me = c.me();
            Note n = store.notes.get(c.num("id", 0));
            if (n == null) throw new ApiError(404, "No such note");
            if (n.uid == me.uid) {
                store.notes.remove(n.id);
            } else if (n.pickUid == me.uid) {
                // a picked note leaves only the picker's list
                n.pickerRemoved = true;
            } else {
                throw new ApiError(403, "Not your note");
            }
            return null;
        });
        api.route("/note/pickup", c -> {
            Member me = c.me();
            Note n = store.notes.get(c.num("id", 0));
            Member owner = n == null ? null : store.members.get(n.uid);
            if (n == null || owner == null || Store.blocked(me, owner)) throw new ApiError(404, "No such note");
            if (n.uid == me.uid) throw new ApiError(403, "You cannot pick up your own note");
            if (n.pickUid > 0) throw new ApiError(410, "This note has been picked up");
            n.pickUid = me.uid;
            n.pickNickname = me.nickname;
            n.pickAvatar = me.avatar;
            n.pickTime = Store.now();
            return null;
        });

        api.route("/upload/photo", c -> keep(store, c));
        api.route("/upload/video", c -> keep(store, c));
        api.route("/upload/voice", c -> keep(store, c));
        api.route("/upload/music", c -> keep(store, c));
        api.route("/upload/avatar", c -> {
            Member me = c.me();
            String url = keep(store, c);
            if ("avatar".equals(c.str("action"))) {
                me.avatar = url;
                me.avatarHasFace = c.num("face", 0) == 1;
            }
            return Store.map("url", url);
        });

        api.route("/music/list", c -> {
            Member me = c.me();
            List<Object> tags = new ArrayList<Object>();
            // id 0: the picker's favourites tab
            tags.add(Store.map("id", 0, "tagname", "Favourites", "items", me.music));
            return tags;
        });
        api.route("/music/collect", c -> {
            Member me = c.me();
            int id = c.num("id", 0) > 0 ? c.num("id", 0) : store.nextId();
            for (Map<String, Object> item : me.music) if (item.get("id").equals(id)) return null;
            String name = c.has("name") ? c.str("name") : c.need("filename");
            // the moment takes the basename as its music's URL: the uploaded file's
            me.music.add(Store.map("id", id, "filename", c.need("filename"), "basename", c.need("filename"), "showname", name,
                    "singer", "", "favourite", true));
            return null;
        });
        api.route("/music/uncollect", c -> {
            Iterator<Map<String, Object>> it = c.me().music.iterator();
            while (it.hasNext()) if (it.next().get("id").equals(c.num("id", 0))) it.remove();
            return null;
        });
        // no art is uploaded to a fresh server: the catalogues are empty
        api.route("/moment/voice_backgrounds", c -> new ArrayList<Object>());
        api.route("/sticker/titles", c -> new ArrayList<Object>());
        api.route("/sticker/list", c -> Store.page(new ArrayList<Object>(), c.num("offset", 0), c.num("limit", 0)));
        api.route("/expression/list", c -> new ArrayList<Object>(store.expressions));
        api.route("/expression/detail", c -> {
            for (Map<String, Object> pack : store.expressions) {
                if (pack.get("id").equals(c.num("id", 0))) return Store.map("base", pack, "list", Collections.singletonList(pack.get("icon")));
            }
            throw new ApiError(404, "No such expression");
        });
    }

    private static JsonElement json(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps the uploaded file and returns its URL. */
    private static String keep(Store store, Call c) throws ApiError {
        c.me();
        Upload file = c.file;
        if (file == null) throw new ApiError(400, "Missing file");
        String id = String.valueOf(store.nextId());
        store.files.put(id, file);
        String name = file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        return store.server.getBaseUrl() + "/files/" + id + "/" + (name.isEmpty() ? "file" : name);
    }

    static Moment moment(Store store, Member me, int id) throws ApiError {
        Moment m = moments(store).get(id);
        Member owner = m == null ? null : store.members.get(m.uid);
        if (m == null || owner == null || Store.blocked(me, owner) || (!m.live() && m.uid != me.uid)) {
            throw new ApiError(404, "No such moment");
        }
        return m;
    }

    private static Moment own(Store store, Member me, int id) throws ApiError {
        Moment m = moment(store, me, id);
        if (m.uid != me.uid) throw new ApiError(403, "Not your moment");
        return m;
    }

    private static List<Moment> newestFirst(Store store) {
        List<Moment> list = new ArrayList<Moment>();
        for (Moment m : moments(store).values()) if (m.live()) list.add(m);
        Collections.reverse(list);
        return list;
    }

    /** Others' live moments, nearest to my last location first. */
    private static List<Moment> nearby(Store store, Member me, boolean publishedOnly) {
        List<Moment> list = new ArrayList<Moment>();
        Map<Moment, Double> distances = new HashMap<Moment, Double>();
        for (Moment m : newestFirst(store)) {
            Member owner = store.members.get(m.uid);
            if (m.uid == me.uid || owner == null || Store.blocked(me, owner) || (publishedOnly && m.published != 1)) continue;
            list.add(m);
            distances.put(m, me.lat == null || m.lat == null ? -1 : Store.distance(me.lat, me.lng, m.lat, m.lng));
        }
        Store.sortByDistance(list, distances);
        return list;
    }

    /** Status {id, uid, type, create_user, photos|video|voice, bgmusic, bgsticker, text_blob, expired_time, expired_seconds} */
    private static Object status(Store store, Moment m) {
        Map<String, Object> status = Store.map("id", m.id, "uid", m.uid, "type", m.type,
                "create_user", store.user(m.uid), "bgmusic", m.music, "bgsticker", m.stickers, "text_blob", m.text,
                "expired_time", m.expiredTime, "expired_seconds", m.expiredSeconds);
        if (m.content != null) {
            status.put(m.type == 2 ? "video" : m.type == 3 ? "voice" : "photos", m.content);
        }
        return status;
    }

    /** Moment {id, pub_id, pub_uid, pub_url, pub_avatar, pub_nickname, pub_time, pub_desc, praise_cnt, has_praise, praises, photos, ...} */
    private static Object photoMoment(Store store, Member me, Moment m) {
        Member owner = store.members.get(m.uid);
        String url = null;
        JsonArray photos = new JsonArray();
        String videoUrl = null, videoPic = null;
        int width = 0, height = 0;
        if (m.content != null && m.content.isJsonArray()) {
            photos = m.content.getAsJsonArray();
            if (photos.size() > 0 && photos.get(0).isJsonObject()) url = text(photos.get(0).getAsJsonObject(), "url");
        } else if (m.content != null && m.content.isJsonObject()) {
            JsonObject media = m.content.getAsJsonObject();
            if (m.type == 2) {
                videoUrl = text(media, "url");
                videoPic = text(media, "pic");
                url = videoPic;
                width = media.has("width") ? media.get("width").getAsInt() : 0;
                height = media.has("height") ? media.get("height").getAsInt() : 0;
            } else {
                url = text(media, "bgpic");
            }
        }
        List<Object> praises = new ArrayList<Object>();
        for (int uid : m.praises) if (store.members.containsKey(uid)) praises.add(store.user(uid));
        return Store.map("id", m.id, "pub_id", m.id, "pub_uid", m.uid, "photo_id", m.id, "pub_url", url, "pub_large_url", url,
                "pub_avatar", owner.avatar, "pub_nickname", owner.nickname, "pub_time", m.created,
                "pub_desc", m.text != null && m.text.isJsonObject() ? text(m.text.getAsJsonObject(), "text") : null,
                "pub_city", owner.place, "comment_cnt", 0, "praise_cnt", praises.size(), "has_praise", m.praises.contains(me.uid),
                "praises", praises, "video_url", videoUrl, "video_pic", videoPic, "video_pic_width", width,
                "video_pic_height", height, "published", m.published, "photos", photos,
                "distance", me.lat == null || m.lat == null ? -1 : Store.distance(me.lat, me.lng, m.lat, m.lng));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}
