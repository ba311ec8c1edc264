/*
 * Describes one track by id, file name, base name, display name and singer, plus a favourite flag.
 * Only favourite has a setter, so it is the one field the client can change after the item is
 * read.
 */
package me.garlenex.models;

import java.io.Serializable;

public class MusicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String filename;
    private String basename;
    private String showname;
    private String singer;
    private boolean favourite;

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getBasename() {
        return basename;
    }

    public String getShowname() {
        return showname;
    }

    public String getSinger() {
        return singer;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

}
