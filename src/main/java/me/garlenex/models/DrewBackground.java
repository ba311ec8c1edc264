/*
 * Holds a file name, a base name and an integer color; only the file name has a setter, so it is
 * the one value callers can change after reading.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 语音动态的背景图
 */
public class DrewBackground implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filename;
    private String basename;
    private int color;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getBasename() {
        return basename;
    }

    public int getColor() {
        return color;
    }

}
