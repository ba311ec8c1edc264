// Replacement for the app's HTTP API server: the in-memory state (accounts, sessions, codes, files) and shared helpers.
package garlenex.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server holds. The handlers run one at a time (ApiServer locks this object around each call).
 */
class Store {

    /** One account, with its profile, location, lists and wallet. */
    static class Member {
        final int uid;
        String email;
        String phone;
        String password; // as the app sends it: md5(password + salt)
        String nickname = "";
        String avatar = "";
        boolean avatarHasFace;
        int gender;
        int sexuality;
        int relationship;
        int bloodtype;
        int chatPermission;
        String birthday;
        String nationality;
        String city;
        String occupation;
        String signature;
        String tags;
        String height;
        String weight;
        Map<String, String> interests = new LinkedHashMap<String, String>();
        final String chatUser;
        final String chatPassword;
        boolean hidden;
        Double lat;
        Double lng;
        String place;
        long lastActive;
        int coins;
        /** paying membership; only the service's staff set it (no purchase of the app sells one) */
        int star;
        double profit;
        double cash;
        final Set<Integer> blacklist = new LinkedHashSet<Integer>();
        /** uid -> conversation entry (friend = in my chat list, else a say-hi to me) */
        final Map<Integer, Map<String, Object>> chats = new LinkedHashMap<Integer, Map<String, Object>>();
        final List<Map<String, Object>> giftsReceived = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> giftsSent = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> coinRecords = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> music = new ArrayList<Map<String, Object>>();

        Member(int uid, String chatUser, String chatPassword) {
            this.uid = uid;
            this.chatUser = chatUser;
            this.chatPassword = chatPassword;
        }

        /** What the app's sign-up sets (it asks no birthday). */
        boolean completed() {
            return !nickname.isEmpty() && gender > 0;
        }

        int age() {
            if (birthday == null) return 0;
            try {
                Calendar born = Calendar.getInstance();
                born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(birthday));
                Calendar today = Calendar.getInstance();
                int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
                return Math.max(age, 0);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    final ApiServer server;
    final SecureRandom random = new SecureRandom();
    final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    /** email or phone -> uid */
    final Map<String, Integer> logins = new HashMap<String, Integer>();
    /** email or phone -> the last code sent */
    final Map<String, String> codes = new HashMap<String, String>();
    /** session token -> uid */
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, ApiServer.Upload> files = new HashMap<String, ApiServer.Upload>();
    /** The app's switches, answered to /app/location and /app/heartbeat: the music picker lists the phone's songs. */
    final Map<String, Integer> config = new LinkedHashMap<String, Integer>(Collections.singletonMap("switch_local_music", 1));
    /** The expression (sticker) packs of the store: {id, icon, name, name_en, desc, desc_en, zip_name, local_name} */
    final List<Map<String, Object>> expressions = new ArrayList<Map<String, Object>>();
    /** The chat background pictures the app offers: {id, url} */
    final List<Map<String, Object>> chatBackgrounds = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    final Map<Integer, MomentApi.Moment> moments = new LinkedHashMap<Integer, MomentApi.Moment>();
    final Map<Integer, MomentApi.Note> notes = new LinkedHashMap<Integer, MomentApi.Note>();
    final Map<Integer, TopicApi.Article> articles = new LinkedHashMap<Integer, TopicApi.Article>();
    final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<Integer, Map<String, Object>>();
    final Map<Integer, TopicApi.Circle> circles = new LinkedHashMap<Integer, TopicApi.Circle>();
    final Map<Integer, Map<String, Object>> rooms = new LinkedHashMap<Integer, Map<String, Object>>();
    final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
    /** "roomId:uid" of each like */
    final Set<String> roomLikes = new LinkedHashSet<String>();
    /** video chat seekers: uid -> when they last asked */
    final Map<Integer, Long> videoWaiting = new LinkedHashMap<Integer, Long>();
    /** a match waiting for the seeker who was found: uid -> the pair */
    final Map<Integer, List<Object>> videoPairs = new HashMap<Integer, List<Object>>();
    /** each video chat: {uid, uid, time} */
    final List<long[]> videoChats = new ArrayList<long[]>();
    /** recharge orders waiting for a verified purchase */
    final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();
    private int lastUid = 10000;
    private int lastId = 0;

    Store(ApiServer server) {
        this.server = server;
    }

    static String identity(String emailOrPhone) {
        return emailOrPhone == null ? "" : emailOrPhone.trim().toLowerCase(Locale.ENGLISH);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    int nextId() {
        return ++lastId;
    }

    String randomToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A new account, with its IM account made in the Hyphenate replacement (skipping IM names already taken there). */
    Member newMember() {
        String chatPassword = randomToken();
        int uid;
        do {
            uid = ++lastUid;
        } while (!com.hyphenate.chat.EMServer.createAccount("gx" + uid, chatPassword));
        Member member = new Member(uid, "gx" + uid, chatPassword);
        member.lastActive = now();
        members.put(uid, member);
        return member;
    }

    Member session(String uid, String token) {
        if (token == null) return null;
        Integer owner = sessions.get(token);
        if (owner == null || (uid != null && !uid.equals(String.valueOf(owner)))) return null;
        Member member = members.get(owner);
        if (member != null) member.lastActive = now();
        return member;
    }

    Member member(int uid) throws ApiServer.ApiError {
        Member member = members.get(uid);
        if (member == null) throw new ApiServer.ApiError(404, "No such user");
        return member;
    }

    Member byChatUser(String chatUser) {
        for (Member member : members.values()) {
            if (member.chatUser.equals(chatUser)) return member;
        }
        return null;
    }

    /** True if either has the other in a blacklist. */
    static boolean blocked(Member a, Member b) {
        return a.blacklist.contains(b.uid) || b.blacklist.contains(a.uid);
    }

    // ---------------------------------------------------------------- shapes

    /** User {uid, nickname, avatar, chat_username, gender, age} */
    Map<String, Object> user(Member m) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        if (m == null) return user;
        user.put("uid", m.uid);
        user.put("nickname", m.nickname);
        user.put("avatar", m.avatar);
        user.put("chat_username", m.chatUser);
        user.put("gender", m.gender);
        user.put("age", m.age());
        return user;
    }

    Map<String, Object> user(int uid) {
        return user(members.get(uid));
    }

    /** EMUser {nickname, avatar, easemob_id, easemob_pwd (own only), uid} */
    Map<String, Object> emUser(Member m, boolean withPassword) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("nickname", m.nickname);
        user.put("avatar", m.avatar);
        user.put("easemob_id", m.chatUser);
        if (withPassword) user.put("easemob_pwd", m.chatPassword);
        user.put("uid", m.uid);
        return user;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Metres from the point to the member's last location; -1 if either is unknown. */
    static double distance(Double lat, Double lng, Member m) {
        if (lat == null || lng == null || m.lat == null || m.lng == null) return -1;
        return distance(lat, lng, m.lat, m.lng);
    }

    /** Sorts by a distance (unknown distances last). */
    static <T> void sortByDistance(List<T> list, final Map<T, Double> distances) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                double da = distances.get(a), db = distances.get(b);
                if (da < 0 || db < 0) return da < 0 && db < 0 ? 0 : da < 0 ? 1 : -1;
                return Double.compare(da, db);
            }
        });
    }

    /** The part of a list that offset/limit select (limit 0 or less: all from offset). */
    static <T> List<T> slice(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = limit > 0 ? Math.min(list.size(), from + limit) : list.size();
        return new ArrayList<T>(list.subList(from, to));
    }

    /** A page {offset, limit, total, items} */
    static Map<String, Object> page(List<?> list, int offset, int limit) {
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("offset", offset);
        page.put("limit", limit);
        page.put("total", list.size());
        page.put("items", slice(list, offset, limit));
        return page;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }
}
