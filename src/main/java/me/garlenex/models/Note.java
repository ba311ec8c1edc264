/*
 * Holds a note's author data, text, color and place, and a second block of fields for whoever
 * picked it up. Only color has a setter, so every other field keeps the value it was read with.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 纸条
 */
public class Note implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int uid;
    private String color;
    private String large_pic_name;
    private String content;
    private String nickname;
    private String avatar;
    private String address;
    /** 扔出的时间（秒） */
    private long created;
    /**
     * When these keys are missing from the input, the pick fields keep Java defaults: 0 for
     * pick_uid and pick_time, null for the strings.
     */
    private int pick_uid;
    private String pick_nickname;
    private String pick_avatar;
    /** 被捡起的时间（秒） */
    private long pick_time;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLarge_pic_name() {
        return large_pic_name;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The value is in seconds, so multiply by 1000 before passing it to APIs that take
     * milliseconds; for example, 60 becomes 60000.
     */
    public long getCreated() {
        return created;
    }

    public int getPick_uid() {
        return pick_uid;
    }

    public String getPick_nickname() {
        return pick_nickname;
    }

    public String getPick_avatar() {
        return pick_avatar;
    }

    public long getPick_time() {
        return pick_time;
    }

}
