/*
 * Read-only record of a nickname, avatar, age, city and video URL; it has no setters or
 * constructor arguments, so its values come only from deserialization.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 首个美配
 */
public class BeautyMatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickname;
    private String avatar;
    private int age;
    private String city;
    private String video_url;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getVideo_url() {
        return video_url;
    }

}
