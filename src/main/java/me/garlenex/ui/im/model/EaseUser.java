/*
 * Holds one IM account's display data: the username is fixed at construction, while the app uid,
 * nickname and avatar are filled in later through setters.
 */
package me.garlenex.ui.im.model;

/**
 * IM 用户: IM 账号名(username) 与其 app 用户 id, 昵称, 头像.
 */
public class EaseUser {
    private final String username;
    /**
     * uid stays 0 until setUid is called, so an unset uid looks the same as a real 0.
     */
    private int uid;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
