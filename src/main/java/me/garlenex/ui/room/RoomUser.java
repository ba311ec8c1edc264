/*
 * Holds one room member on top of User, adding age, role and join time, and turns him into a JSON
 * string and back. parse builds a member from the signed-in session user.
 */
package me.garlenex.ui.room;

import org.json.JSONException;
import org.json.JSONObject;

import me.garlenex.UserSession;
import me.garlenex.models.User;

/**
 * a member of a voice or video room: who he is, his role (0 hearer, 1 on the mic, 99 owner)
 * and when he came in
 */
public class RoomUser extends User {
    // User has no setter for the age
    private int age;
    public int role;
    /**
     * Join time in milliseconds since the epoch. The constructor stamps the current time, and
     * fromJson then overwrites it with the stored value, so a round trip keeps the original join
     * time.
     */
    public long time;

    public RoomUser() {
    }

    public RoomUser(int uid, String nickname, String avatar, int gender, int age, String chatUsername) {
        setUid(uid);
        setNickname(nickname);
        setAvatar(avatar);
        setGender(gender);
        setChatUsername(chatUsername);
        this.age = age;
        this.time = System.currentTimeMillis();
    }

    /**
     * Returns null for a null session user; otherwise age is passed as 0 and chatUsername as null.
     */
    public static RoomUser parse(UserSession.CurrentUser user) {
        if (user == null) {
            return null;
        }
        return new RoomUser(user.userId, user.userName, user.userAvatar, user.gender, 0, null);
    }

    @Override
    public int getAge() {
        return age;
    }

    /**
     * Writes the eight fields under fixed keys, and fromJson reads back exactly those keys.
     */
    String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("uid", getUid());
            o.put("nickname", getNickname());
            o.put("avatar", getAvatar());
            o.put("gender", getGender());
            o.put("age", age);
            o.put("chatUsername", getChatUsername());
            o.put("role", role);
            o.put("time", time);
        } catch (JSONException e) {
            // keys are fixed strings
        }
        return o.toString();
    }

    /**
     * A missing numeric key becomes 0 and a missing string key becomes null. Malformed text
     * returns null instead of throwing. role and time are set after construction because the
     * constructor leaves role at 0 and stamps the current time.
     */
    static RoomUser fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            RoomUser ru = new RoomUser(o.optInt("uid"), o.optString("nickname", null), o.optString("avatar", null),
                    o.optInt("gender"), o.optInt("age"), o.optString("chatUsername", null));
            ru.role = o.optInt("role");
            ru.time = o.optLong("time");
            return ru;
        } catch (JSONException e) {
            return null;
        }
    }
}
