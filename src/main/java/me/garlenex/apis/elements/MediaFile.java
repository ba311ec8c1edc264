/*
 * Plain holder for one media item: an id, a file, a face flag, a pixel width and height, and an
 * action string. It has no logic beyond its getters and setters.
 */
package me.garlenex.apis.elements;

import java.io.File;

public class MediaFile {
    private int id;
    private File file;
    private boolean face;
    private int width;
    private int height;
    /**
     * Starts as an empty string rather than null, so getAction can be read before setAction is
     * called.
     */
    private String action = "";

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public File getFile() {
        return file;
    }

    /**
     * Takes a path and wraps it in a new File. Nothing here checks that the path exists.
     */
    public void setFile(String file) {
        this.file = new File(file);
    }

    public boolean isFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
