/*
 * Read-only holder of a sticker title: an int id plus two filename strings, filename and
 * selected_filename, with getters and no setters.
 */
package me.garlenex.models;

import java.io.Serializable;

public class StickerTitle implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String filename;
    private String selected_filename;

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getSelected_filename() {
        return selected_filename;
    }

}
