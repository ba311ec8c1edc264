/*
 * Groups MusicItem entries under an id and a tag name; only the item list has a setter, so callers
 * can swap in a new list while the id and tag name stay as read.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

/**
 * 背景音乐分类
 */
public class MomentMusic implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String tagname;
    private List<MusicItem> items;

    public int getId() {
        return id;
    }

    public String getTagname() {
        return tagname;
    }

    public List<MusicItem> getItems() {
        return items;
    }

    public void setItems(List<MusicItem> items) {
        this.items = items;
    }

}
