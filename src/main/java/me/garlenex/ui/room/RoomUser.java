package me.garlenex.ui.room;

import org.json.JSONException;
import org.json.JSONObject;

import me.garlenex.UserSession;

/**
 * a member of a voice or video room: who he is, his role (0 hearer, 1 on the mic, 99 owner)
 * and when he came in
 */
public class RoomUser {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private int age;
    private String chatUsername;
    public int role;
    public long time;

    public RoomUser() {
    }

    public RoomUser(int uid, String nickname, String avatar, int gender, int age, String chatUsername) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.age = age;
        this.chatUsername = chatUsername;
        this.time = System.currentTimeMillis();
    }

    public static RoomUser parse(UserSession.CurrentUser user) {
        if (user == null) {
            return null;
        }
        RoomUser ru = new RoomUser(user.userId, user.userName, user.userAvatar, user.gender, 0, null);
        return ru;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("uid", uid);
            o.put("nickname", nickname);
            o.put("avatar", avatar);
            o.put("gender", gender);
            o.put("age", age);
            o.put("chatUsername", chatUsername);
            o.put("role", role);
            o.put("time", time);
        } catch (JSONException e) {
            // keys are fixed strings
        }
        return o.toString();
    }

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
