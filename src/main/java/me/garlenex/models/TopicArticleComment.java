/*
 * Mutable serializable record for one comment: its id, the topic_article_id it belongs to, the
 * comment_uid, text, time, two image strings, a User and a nested Comment held in replayinfo. The
 * nested Comment repeats the image, text and User fields without ids or time. Every accessor on
 * both classes reads or writes one field directly.
 */
package me.garlenex.models;

import java.io.Serializable;

public class TopicArticleComment implements Serializable {

    private int id;

    private int topic_article_id;

    private int comment_uid;

    private String comments;

    /**
     * A long, unlike Moment's int pub_time, so values past the 32-bit range are kept whole.
     */
    private long comment_time;

    /**
     * img_local and img_remote are separate strings; setting one never updates the other.
     */
    private String img_local;

    private String img_remote;

    /**
     * Java serialization writes this field too, so serializing an instance with a non-null
     * profileInfo works only if that User object is itself Serializable.
     */
    private User profileInfo;

    private Comment replayinfo;

    public String getImg_local() {
        return img_local;
    }

    public void setImg_local(String img_local) {
        this.img_local = img_local;
    }

    public String getImg_remote() {
        return img_remote;
    }

    public void setImg_remote(String img_remote) {
        this.img_remote = img_remote;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic_article_id() {
        return topic_article_id;
    }

    public void setTopic_article_id(int topic_article_id) {
        this.topic_article_id = topic_article_id;
    }

    public int getComment_uid() {
        return comment_uid;
    }

    public void setComment_uid(int comment_uid) {
        this.comment_uid = comment_uid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getComment_time() {
        return comment_time;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }

    public User getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(User profileInfo) {
        this.profileInfo = profileInfo;
    }

    public Comment getReplayinfo() {
        return replayinfo;
    }

    public void setReplayinfo(Comment replayinfo) {
        this.replayinfo = replayinfo;
    }

    /**
     * Static, so a Comment holds no hidden reference to an enclosing TopicArticleComment and can
     * be built and serialized on its own.
     */
    public static class Comment implements Serializable {
        private String img_local;

        private String img_remote;

        private String comments;

        private User profileInfo;

        public String getImg_local() {
            return img_local;
        }

        public void setImg_local(String img_local) {
            this.img_local = img_local;
        }

        public String getImg_remote() {
            return img_remote;
        }

        public void setImg_remote(String img_remote) {
            this.img_remote = img_remote;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public User getProfileInfo() {
            return profileInfo;
        }

        public void setProfileInfo(User profileInfo) {
            this.profileInfo = profileInfo;
        }
    }
}
