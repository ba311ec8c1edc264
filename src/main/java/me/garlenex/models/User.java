/*
 * Basic user profile, serialized with Gson; every field except age has a setter, so age keeps
 * whatever value it was built or deserialized with.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户基本信息
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String avatar;
    /**
     * Maps the JSON key chat_username to the camel-case field; without it Gson would expect
     * chatUsername and leave this null.
     */
    @SerializedName("chat_username")
    private String chatUsername;
    /**
     * A plain int; no meaning is given to its values in this class.
     */
    private int gender;
    private int age;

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

    public String getChatUsername() {
        return chatUsername;
    }

    public void setChatUsername(String chatUsername) {
        this.chatUsername = chatUsername;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

}
