/*
 * Extends User with a Location and a chat time, making one video chat history entry per contact.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 视频聊天历史记录
 */
public class VideoHistory extends User implements Serializable{

    private static final long serialVersionUID = -446159634640916558L;
    private Location location;
    /**
     * 视频聊天时间
     */
    private long chattime;

    public Location getLocation() {
        return location;
    }

    /**
     * setAddress is the only setter for the location field, and getLocation returns whatever it
     * stored.
     */
    public void setAddress(Location location) {
        this.location = location;
    }

    public long getChattime() {
        return chattime;
    }

    public void setChattime(long chattime) {
        this.chattime = chattime;
    }
}
