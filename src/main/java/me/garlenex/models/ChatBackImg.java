/*
 * Read-only pair of an integer id and an image URL, with no setters.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 聊天背景图
 */
public class ChatBackImg implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

}
