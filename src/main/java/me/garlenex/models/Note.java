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

}
