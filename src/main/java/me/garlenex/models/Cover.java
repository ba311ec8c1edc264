/*
 * Holds a single URL string, readable only through its getter.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 上传后的图片
 */
public class Cover implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

}
