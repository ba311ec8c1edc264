/*
 * Holds one notification's flag, name, message, gender, read state and time, plus a nested Body
 * with content text, an article icon, a nick and an avatar. Every field is read-only.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 通知
 */
public class Notif implements Serializable {
    private static final long serialVersionUID = 1L;

    private String flag;
    private String name;
    private String message;
    private int gender;
    /**
     * readed is an int rather than a boolean, so callers compare it to a number instead of testing
     * it directly.
     */
    private int readed;
    private long time;
    private Body body;

    public String getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public int getGender() {
        return gender;
    }

    public int getReaded() {
        return readed;
    }

    public long getTime() {
        return time;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Static nested class, so it serializes without an enclosing Notif; it has only getters.
     */
    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tcontent;
        private String articleicon;
        private String nick;
        private String avatar;

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTcontent() {
            return tcontent;
        }

        public String getArticleicon() {
            return articleicon;
        }

    }
}
