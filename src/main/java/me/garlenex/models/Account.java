/*
 * Holds the logged-in user's profile, balances, flags and nested counts as Gson-mapped fields. A
 * few setters let callers change the avatar, nickname, balances, hidden flag and topic count
 * locally. Account and its nested counts class both implement Serializable, so the whole object
 * can go through Java serialization.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 当前登录用户的账户信息
 */
public class Account implements Serializable {
    /**
     * Fixed version id keeps older serialized instances readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String nickname;
    private int gender;
    private int star;
    private int m_money;
    private double real_money;
    private int video_count;
    /**
     * Gson reads these annotated fields from the snake_case keys given; unannotated fields use
     * their own names as keys.
     */
    @SerializedName("feedback_id")
    private String feedBackId;
    @SerializedName("garlenex_id")
    private String garlenexId;
    @SerializedName("profile_integrity")
    private int profileIntegrity;
    @SerializedName("avatar_has_face")
    private boolean avatarHasFace;
    @SerializedName("self_hidden")
    private boolean selfHidden;
    /**
     * Left null by Gson when the response has no counts object, so check before calling its
     * getters.
     */
    private Cnts cnts;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getStar() {
        return star;
    }

    public int getM_money() {
        return m_money;
    }

    public void setM_money(int m_money) {
        this.m_money = m_money;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

    public int getVideo_count() {
        return video_count;
    }

    public String getFeedBackId() {
        return feedBackId;
    }

    public String getGarlenexId() {
        return garlenexId;
    }

    public int getProfileIntegrity() {
        return profileIntegrity;
    }

    public boolean isAvatarHasFace() {
        return avatarHasFace;
    }

    public boolean isSelfHidden() {
        return selfHidden;
    }

    /**
     * Sole setter for the flag returned by isSelfHidden, despite the differing name.
     */
    public void setSelfHide(boolean selfHidden) {
        this.selfHidden = selfHidden;
    }

    public Cnts getCnts() {
        return cnts;
    }

    /**
     * Per-type counts nested in the account; must be Serializable too, since Account writes this
     * field by default.
     */
    public static class Cnts implements Serializable {
        private static final long serialVersionUID = 1L;

        private int topic;
        private int selfie;

        public int getTopic() {
            return topic;
        }

        public void setTopic(int topic) {
            this.topic = topic;
        }

        public int getSelfie() {
            return selfie;
        }

    }
}
