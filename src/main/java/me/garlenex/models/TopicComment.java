/*
 * Models one comment on a topic article as a serializable bean. It carries the comment text, an
 * image in local and remote form, the commenting user and, for a reply, a reduced copy of the
 * comment being answered. The nested Comment type keeps only text, images and author, so a reply
 * holds one level of quoted context rather than a chain of earlier comments. All fields start at
 * Java defaults (null or 0) until their setters are called.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 话题评论
 */
public class TopicComment implements Serializable{

    private static final long serialVersionUID = -891940844414361033L;

    private String img_local;

    private String img_remote;

    private int id;

    private int topic_article_id;

    private int comment_uid;

    private String comments;

    private long comment_time;

    /**
     * 被回复的评论
     */
    private Comment replayinfo;
    /**
     * 评论用户信息
     */
    private User profileInfo;

    /**
     * Reduced view of a replied-to comment: it has no id, article id or time, so it cannot
     * identify the original comment on its own, and it has no replayinfo of its own, which stops
     * nesting at one level.
     */
    public static class Comment implements Serializable{
        private static final long serialVersionUID = -6742939505178289460L;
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

        /**
         * Uses the same User type as the outer class's profileInfo, so the quoted author and the
         * replying author share one model.
         */
        public User getProfileInfo() {
            return profileInfo;
        }

        public void setProfileInfo(User profileInfo) {
            this.profileInfo = profileInfo;
        }
    }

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

    /**
     * Null until setProfileInfo is called, because the class assigns no default user.
     */
    public User getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(User profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Null until setReplayinfo is called, because nothing in the class assigns a default.
     */
    public Comment getReplayinfo() {
        return replayinfo;
    }

    public void setReplayinfo(Comment replayinfo) {
        this.replayinfo = replayinfo;
    }
}
