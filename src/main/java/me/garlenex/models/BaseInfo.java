/*
 * Holds a title, a creation time as a long and an ordered list of MyImage content blocks, each
 * carrying text and media strings. Both classes are Serializable, so every field type must stay
 * serializable for a whole BaseInfo to be written. MyImage is a static nested class, so it
 * serializes without an enclosing BaseInfo.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

/**
 * 话题基本信息
 */
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private long create_time;
    private List<MyImage> content;

    public String getTitle() {
        return title;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public List<MyImage> getContent() {
        return content;
    }

    public void setContent(List<MyImage> content) {
        this.content = content;
    }

    /**
     * Content block whose values come from its six-argument constructor; it has no setters, so
     * outside deserialization a block cannot change once built.
     */
    public static class MyImage implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        private String image;
        /**
         * Width and height are kept as strings, so callers must parse them before using them as
         * numbers.
         */
        private String width;
        private String height;
        private String videopath;
        private String type;

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getVideopath() {
            return videopath;
        }

        public String getType() {
            return type;
        }

        public MyImage(String text, String image, String width, String height, String videopath, String type) {
            this.text = text;
            this.image = image;
            this.width = width;
            this.height = height;
            this.videopath = videopath;
            this.type = type;
        }
    }
}
