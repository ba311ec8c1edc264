/*
 * One entry of a topic's article list: id, comment count, the creator's User and the top image
 * block. The nested TopicListImage is fully mutable, so its image list, type, width, height and a
 * separate listHeight can all be replaced after creation.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

/**
 * 话题文章列表项
 */
public class TopicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Kept as a String, not a number, so callers must parse it before any arithmetic.
     */
    private String comment_num;
    private User create_uinfo;
    private TopicListImage topimagelist;

    public int getId() {
        return id;
    }

    public String getComment_num() {
        return comment_num;
    }

    public User getCreate_uinfo() {
        return create_uinfo;
    }

    public TopicListImage getTopimagelist() {
        return topimagelist;
    }

    public void setTopimagelist(TopicListImage topimagelist) {
        this.topimagelist = topimagelist;
    }

    public static class TopicListImage implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<String> image;
        private String type;
        private int width;
        private int height;
        /**
         * Stored apart from height; nothing in this class derives one from the other, so callers
         * must keep them consistent themselves.
         */
        private int listHeight;

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        public int getListHeight() {
            return listHeight;
        }

        public void setListHeight(int listHeight) {
            this.listHeight = listHeight;
        }

    }
}
