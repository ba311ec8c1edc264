package me.garlenex.models;

import java.io.Serializable;

public class TexterStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    private String icon;
    private int background_color;

    public String getIcon() {
        return icon;
    }

    public int getBackground_color() {
        return background_color;
    }

}
