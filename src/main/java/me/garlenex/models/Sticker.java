/*
 * Holds one sticker's filename and basename; the class has no setters, so the values are only read
 * here.
 */
package me.garlenex.models;

import java.io.Serializable;

public class Sticker implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filename;
    private String basename;

    public String getFilename() {
        return filename;
    }

    public String getBasename() {
        return basename;
    }

}
