// Replacement for the app's HTTP API server: accounts, sign-in codes, profiles, nearby people, blacklist, reports, app and geo paths.
package garlenex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garlenex.server.ApiServer.ApiError;
import garlenex.server.ApiServer.Call;
import garlenex.server.Store.Member;

final class AccountApi {

    /** A few cities with their real coordinates, for the city picker. */
    private static final Object[][] CITIES = {
            {"Tehran", 35.6892, 51.3890}, {"Istanbul", 41.0082, 28.9784}, {"Dubai", 25.2048, 55.2708},
            {"London", 51.5074, -0.1278}, {"New York", 40.7128, -74.0060}, {"Paris", 48.8566, 2.3522},
            {"Beijing", 39.9042, 116.4074}, {"Tokyo", 35.6762, 139.6503}, {"Singapore", 1.3521, 103.8198},
    };

    /** What the feedback account says first. */
    static final String FEEDBACK_WELCOME = "Hi! Tell us what you think of Garlenex, or what went wrong: we read every message.";

    private AccountApi() {
    }

    static void register(final ApiServer api) {
        final Store store = api.store;

        api.route("/account/sms", c -> {
            sendCode(store, c.need("country_code") + c.need("cellphone"), "SMS to +" + c.str("country_code") + " " + c.str("cellphone"));
            return null;
        });
        api.route("/account/email", c -> {
            String email = c.need("email");
            if (!email.contains("@")) throw new ApiError(2, "Invalid email address");
            sendCode(store, email, "email to " + email);
            return null;
        });
        api.route("/account/signin", c -> signIn(store, c));
        api.route("/account/signout", c -> {
            if (c.token != null) store.sessions.remove(c.token);
            return null;
        });
        api.route("/account/password", c -> {
            Member me = c.me();
            if (me.password != null && !me.password.equalsIgnoreCase(c.str("old_password"))) {
                throw new ApiError(4, "Wrong password");
            }
            String password = c.need("new_password");
            if (c.has("re_password") && !password.equals(c.str("re_password"))) {
                throw new ApiError(400, "The passwords do not match");
            }
            me.password = password;
            return null;
        });
        api.route("/account/delete", c -> {
            Member me = c.me();
            if (c.num("uid", me.uid) != me.uid) throw new ApiError(403, "Not your account");
            if (me.password != null && !me.password.equalsIgnoreCase(Store.md5(c.str("password") + "YOUR_PASSWORD_SALT"))) {
                throw new ApiError(4, "Wrong password");
            }
            delete(store, me);
            store.reports.add(Store.map("what", "account", "id", me.uid, "by", me.uid, "type", c.str("reason"),
                    "content", c.str("reason_text"), "time", Store.now()));
            return null;
        });
        api.route("/account/info", c -> {
            Member me = c.me();
            return Store.map("avatar", me.avatar, "nickname", me.nickname, "gender", me.gender, "star", me.star,
                    "m_money", me.coins, "real_money", me.profit, "video_count", ChatApi.videoCount(store, me),
                    "garlenex_id", String.valueOf(me.uid), "profile_integrity", integrity(me),
                    "avatar_has_face", me.avatarHasFace, "self_hidden", me.hidden,
                    "cnts", Store.map("topic", TopicApi.countBy(store, me.uid), "selfie", MomentApi.countBy(store, me.uid)));
        });
        // the service's feedback account: an IM account that greets whoever opens the chat with it
        final Member feedback = store.newMember();
        feedback.nickname = "Feedback";
        api.route("/account/feedback_user", c -> {
            c.me();
            Map<String, Object> user = store.emUser(feedback, false);
            user.put("welcome", FEEDBACK_WELCOME);
            return user;
        });
        api.route("/account/hide_nearby", c -> {
            c.me().hidden = c.num("hidden", 0) == 1;
            return null;
        });
        api.route("/account/recommend", c -> {
            Member me = c.me();
            List<Member> people = nearby(store, me, me.lat, me.lng);
            List<Object> users = new ArrayList<Object>();
            for (Member m : Store.slice(people, 0, 10)) users.add(store.user(m));
            return users;
        });
        api.route("/geoip", c -> Store.map("country_code", "", "country_name", "Unknown"));

        api.route("/user/profile", c -> profile(store, c.me(), store.member(c.num("uid", 0)), c.me().lat, c.me().lng));
        api.route("/user/profile_mini", c -> {
            Member me = c.me();
            return profile(store, me, store.member(c.num("uid", me.uid)),
                    c.has("lat") ? c.dbl("lat", 0) : me.lat, c.has("lng") ? c.dbl("lng", 0) : me.lng);
        });
        api.route("/user/update", c -> {
            update(c.me(), c);
            return null;
        });
        api.route("/user/search", c -> {
            Member me = c.me();
            String key = c.need("key").toLowerCase(Locale.ENGLISH);
            List<Object> users = new ArrayList<Object>();
            for (Member m : store.members.values()) {
                if (m != me && !Store.blocked(me, m)
                        && (String.valueOf(m.uid).equals(key) || m.nickname.toLowerCase(Locale.ENGLISH).contains(key))) {
                    users.add(store.user(m));
                }
            }
            return users;
        });
        api.route("/nearby/people", c -> {
            Member me = c.me();
            Double lat = c.has("lat") ? c.dbl("lat", 0) : me.lat;
            Double lng = c.has("lon") ? c.dbl("lon", 0) : me.lng;
            int gender = c.num("gender", 0), minAge = c.num("minage", 0), maxAge = c.num("maxage", 0);
            List<Object> people = new ArrayList<Object>();
            for (Member m : nearby(store, me, lat, lng)) {
                if (gender > 0 && m.gender != gender) continue;
                if (maxAge > 0 && (m.age() < minAge || m.age() > maxAge)) continue;
                people.add(Store.map("uid", m.uid, "nickname", m.nickname, "avatar", m.avatar, "age", m.age(),
                        "gender", m.gender, "distance", Store.distance(lat, lng, m), "signature", m.signature, "time", m.lastActive));
            }
            int offset = c.num("offset", 0), limit = c.num("limit", 0);
            Map<String, Object> page = Store.page(people, offset, limit);
            page.put("hasmore", limit > 0 && offset + limit < people.size() ? 1 : 0);
            page.put("offsettype", c.num("offsettype", 0));
            return page;
        });
        api.route("/blacklist/add", c -> {
            Member me = c.me();
            me.blacklist.add(store.member(c.num("uid", 0)).uid);
            return null;
        });
        api.route("/blacklist/remove", c -> {
            c.me().blacklist.remove(c.num("uid", 0));
            return null;
        });
        api.route("/blacklist/list", c -> {
            List<Object> users = new ArrayList<Object>();
            for (int uid : c.me().blacklist) {
                if (store.members.containsKey(uid)) users.add(store.user(uid));
            }
            return Store.page(users, c.num("offset", 0), c.num("limit", 0));
        });
        api.route("/report/user", c -> report(store, c, "user", c.num("uid", 0)));

        api.route("/app/upgrade", c -> Store.map("upgraded", false));
        api.route("/app/heartbeat", c -> {
            if (c.member != null) c.member.lastActive = Store.now();
            return new HashMap<String, Object>(store.config);
        });
        api.route("/app/location", c -> {
            Member me = c.me();
            me.lat = c.dbl("lat", 0);
            me.lng = c.dbl("lng", 0);
            if (c.has("address")) {
                String[] parts = c.str("address").split(",");
                me.place = parts[parts.length - 1].trim();
            }
            me.lastActive = Store.now();
            return new HashMap<String, Object>(store.config);
        });
        api.route("/city/list", c -> {
            List<Object> cities = new ArrayList<Object>();
            for (Object[] city : CITIES) cities.add(Store.map("city", city[0], "lat", city[1], "lng", city[2]));
            return cities;
        });
    }

    /** Makes a 4-digit code and prints it where the person running the server can read it. */
    private static void sendCode(Store store, String to, String how) {
        String code = String.format(Locale.ENGLISH, "%04d", store.random.nextInt(10000));
        store.codes.put(Store.identity(to), code);
        System.out.println("[garlenex api] sign-in code " + code + " (" + how + ")");
    }

    private static Object signIn(Store store, Call c) throws ApiError {
        String login = c.has("email") ? c.str("email") : c.has("cellphone") ? c.str("country_code") + c.str("cellphone") : null;
        if (login == null) {
            throw new ApiError(c.has("fb_id") ? 6 : 400, c.has("fb_id") ? "Facebook sign-in is not available" : "Missing email or phone");
        }
        String key = Store.identity(login);
        Integer uid = store.logins.get(key);
        Member member;
        if (c.has("smscode")) {
            String code = store.codes.get(key);
            if (code == null || !code.equals(c.str("smscode"))) throw new ApiError(4, "Wrong code");
            store.codes.remove(key);
            if (uid == null) {
                member = store.newMember();
                if (login.contains("@")) member.email = login; else member.phone = login;
                store.logins.put(key, member.uid);
            } else {
                member = store.members.get(uid);
            }
        } else if (c.has("password")) {
            member = uid == null ? null : store.members.get(uid);
            if (member == null || member.password == null || !member.password.equalsIgnoreCase(c.str("password"))) {
                throw new ApiError(4, "Wrong account or password");
            }
        } else {
            throw new ApiError(400, "Missing code or password");
        }
        String token = store.randomToken();
        store.sessions.put(token, member.uid);
        member.lastActive = Store.now();
        return Store.map("u", String.valueOf(member.uid), "s", token, "nickname", member.nickname, "avatar", member.avatar,
                "uid", member.uid, "chat_username", member.chatUser, "chat_password", member.chatPassword,
                "completed", member.completed() ? "1" : "0", "check_face", false, "has_passwd", member.password != null);
    }

    private static void delete(Store store, Member me) {
        store.members.remove(me.uid);
        store.logins.values().removeAll(Arrays.asList(me.uid));
        store.sessions.values().removeAll(Arrays.asList(me.uid));
        for (Member m : store.members.values()) {
            m.chats.remove(me.uid);
            m.blacklist.remove(me.uid);
        }
        MomentApi.deleteBy(store, me.uid);
    }

    /** The other accounts with a known location that I may see, nearest first. */
    static List<Member> nearby(Store store, Member me, Double lat, Double lng) {
        List<Member> people = new ArrayList<Member>();
        Map<Member, Double> distances = new HashMap<Member, Double>();
        for (Member m : store.members.values()) {
            if (m == me || m.hidden || m.lat == null || Store.blocked(me, m)) continue;
            people.add(m);
            distances.put(m, Store.distance(lat, lng, m));
        }
        Store.sortByDistance(people, distances);
        return people;
    }

    private static int integrity(Member m) {
        Object[] fields = {m.nickname.isEmpty() ? null : m.nickname, m.avatar.isEmpty() ? null : m.avatar, m.birthday,
                m.gender > 0 ? m : null, m.city, m.occupation, m.signature, m.tags, m.height, m.weight,
                m.interests.isEmpty() ? null : m.interests};
        int filled = 0;
        for (Object field : fields) if (field != null) filled++;
        return filled;
    }

    private static Object profile(Store store, Member me, Member m, Double lat, Double lng) {
        Map<String, Object> location = Store.map("city", m.place, "distance", Store.distance(lat, lng, m), "time", m.lastActive);
        List<Object> gifts = new ArrayList<Object>();
        for (Map<String, Object> received : m.giftsReceived) gifts.add(received.get("gift"));
        return Store.map("uid", m.uid, "nickname", m.nickname, "avatar", m.avatar, "avatar_big", m.avatar,
                "age", m.age(), "gender", m.gender, "birthday", m.birthday, "bloodtype", m.bloodtype,
                "sexuality", m.sexuality, "relationship", m.relationship, "height", m.height, "weight", m.weight,
                "occupation", m.occupation, "signature", m.signature, "tags", m.tags, "city", m.city, "star", m.star,
                "hi_total", ChatApi.sayHiCount(store, m), "chat_id", m.chatUser, "chat_username", m.chatUser,
                "in_blacklist", m.blacklist.contains(me.uid), "in_my_blacklist", me.blacklist.contains(m.uid),
                "is_answer", false, "location", location,
                "interests", Store.map("music", m.interests.get("music"), "movie", m.interests.get("movie"),
                        "sport", m.interests.get("sport"), "food", m.interests.get("food")),
                "gifts", Store.map("total", gifts.size(), "items", gifts),
                "hottopic", new ArrayList<Object>(), "hotgroup", new ArrayList<Object>());
    }

    private static void update(Member me, Call c) {
        if (c.has("nickname")) me.nickname = c.str("nickname");
        if (c.has("gender")) me.gender = c.num("gender", me.gender);
        if (c.has("sexuality")) me.sexuality = c.num("sexuality", me.sexuality);
        if (c.has("relationship")) me.relationship = c.num("relationship", me.relationship);
        if (c.has("bloodtype")) me.bloodtype = c.num("bloodtype", me.bloodtype);
        if (c.has("chat_permission")) me.chatPermission = c.num("chat_permission", me.chatPermission);
        if (c.has("birthday")) me.birthday = c.str("birthday");
        if (c.has("nationality")) me.nationality = c.str("nationality");
        if (c.has("city")) me.city = c.str("city");
        if (c.has("occupation")) me.occupation = c.str("occupation");
        if (c.params.containsKey("signature")) me.signature = c.str("signature");
        if (c.params.containsKey("tags")) me.tags = c.str("tags");
        if (c.has("height")) me.height = c.str("height");
        if (c.has("weight")) me.weight = c.str("weight");
        if (c.has("interest_val_list")) {
            try {
                JsonObject values = new JsonParser().parse(c.str("interest_val_list")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                    JsonElement value = entry.getValue();
                    me.interests.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } catch (RuntimeException e) {
                // not a JSON object: keep the interests as they were
            }
        }
    }

    static Object report(Store store, Call c, String what, int id) throws ApiError {
        Member me = c.me();
        store.reports.add(Store.map("what", what, "id", id, "by", me.uid, "type", c.str("type"),
                "content", c.str("content"), "time", Store.now()));
        System.out.println("[garlenex api] report of " + what + " " + id + " by " + me.uid + ": " + c.str("content"));
        return null;
    }
}
