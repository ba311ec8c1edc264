/*
 * Holds a person's uid, nickname, avatar, age, gender, distance, signature and time. Only uid,
 * avatar and time have setters, so code can build an entry from a uid and avatar or update its
 * time, while the other fields stay as read.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 附近的人
 */
public class People implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String avatar;
    private int age;
    private int gender;
    private double distance;
    private String signature;
    private long time;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public double getDistance() {
        return distance;
    }

    public String getSignature() {
        return signature;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
