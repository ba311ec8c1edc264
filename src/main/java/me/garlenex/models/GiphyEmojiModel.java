/*
 * Holds one URL string, readable only through getUrl.
 */
package me.garlenex.models;

import java.io.Serializable;

public class GiphyEmojiModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
