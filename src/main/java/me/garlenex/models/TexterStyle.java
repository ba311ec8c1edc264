/*
 * Text style whose id, icon and background_color can only be set through the constructor; only
 * icon and background colour have getters, and id is never read here.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 文字样式：图标（资源 id）和文字背景
 */
public class TexterStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int icon;
    private int background_color;

    public TexterStyle(int id, int icon, int background_color) {
        this.id = id;
        this.icon = icon;
        this.background_color = background_color;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground_color() {
        return background_color;
    }

}
