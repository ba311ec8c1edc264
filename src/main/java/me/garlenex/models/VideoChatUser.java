/*
 * Matched video chat user whose parse method turns it into a RoomUser, passing chat_username last
 * rather than in its declared place, so the order must follow RoomUser's constructor.
 */
package me.garlenex.models;

import me.garlenex.ui.room.RoomUser;

import java.io.Serializable;

/**
 * 视频聊天匹配到的用户
 */
public class VideoChatUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String chat_username;
    private String nickname;
    private String avatar;
    private int gender;
    private int age;

    public RoomUser parse() {
        return new RoomUser(uid, nickname, avatar, gender, age, chat_username);
    }
}
