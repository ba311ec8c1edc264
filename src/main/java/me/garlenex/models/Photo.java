/*
 * The outer class has no fields of its own and holds the static nested Photos, which carries a
 * URL, a large URL and an integer width and height.
 */
package me.garlenex.models;

import java.io.Serializable;

public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;


    public static class Photos implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String large_url;
        private int width;
        private int height;

        public String geturl() {
            return url;
        }

        public String getLargeUrl() {
            return large_url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }
}
