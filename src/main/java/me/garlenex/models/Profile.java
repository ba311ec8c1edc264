/*
 * Holds a user's full profile: basic facts, counts, chat identity, blacklist flags, and nested
 * objects for location, interests, gifts, hot topics and hot groups. Interests, ProfileGifts,
 * Topic and Group are static and Serializable, so the whole profile serializes as one object
 * graph. Height, weight, the interest fields and in_blacklist have setters, so those are the parts
 * callers can edit in place; everything else keeps the values it was read with.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料
 */
public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nickname;
    private String avatar;
    private String avatar_big;
    private int age;
    private int gender;
    private String birthday;
    private int bloodtype;
    private int sexuality;
    private int relationship;
    private String height;
    private String weight;
    private String occupation;
    private String signature;
    private String tags;
    private String city;
    private String common;
    private int star;
    /**
     * SerializedName maps snake_case keys onto camel-cased fields here. Under Gson's default
     * naming, unannotated fields match keys by their own names, so renaming one stops it from
     * being read.
     */
    @SerializedName("hi_total")
    private int hiTotal;
    private String chat_id;
    @SerializedName("chat_username")
    private String chatUsername;
    /**
     * in_blacklist and inMyBlacklist are two separate flags, and only in_blacklist has a setter.
     */
    private boolean in_blacklist;
    @SerializedName("in_my_blacklist")
    private boolean inMyBlacklist;
    /**
     * Read through is_answer(), which has the same name as the field.
     */
    private boolean is_answer;
    private Location location;
    private Interests interests;
    private ProfileGifts gifts;
    /**
     * Group here resolves to the nested Profile.Group, not the top-level me.garlenex.models.Group,
     * because a member class shadows a same-package class of the same name.
     */
    private List<Topic> hottopic;
    private List<Group> hotgroup;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBloodtype() {
        return bloodtype;
    }

    public int getSexuality() {
        return sexuality;
    }

    public int getRelationship() {
        return relationship;
    }

    /**
     * Height and weight are strings, so any numeric use needs parsing, and their setters accept
     * any text.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSignature() {
        return signature;
    }

    public String getTags() {
        return tags;
    }

    public String getCity() {
        return city;
    }

    public String getCommon() {
        return common;
    }

    public int getStar() {
        return star;
    }

    public int getHiTotal() {
        return hiTotal;
    }

    /**
     * getChat_id and getChatId both return chat_id, so either name reads the same value.
     */
    public String getChat_id() {
        return chat_id;
    }

    public String getChatId() {
        return chat_id;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    public boolean isIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(boolean in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public boolean isInMyBlacklist() {
        return inMyBlacklist;
    }

    public boolean is_answer() {
        return is_answer;
    }

    public Location getLocation() {
        return location;
    }

    public Interests getInterests() {
        return interests;
    }

    public ProfileGifts getGifts() {
        return gifts;
    }

    public List<Topic> getHottopic() {
        return hottopic;
    }

    public List<Group> getHotgroup() {
        return hotgroup;
    }

    /**
     * True only for gender 1; any other value, including the default 0 when the key is absent,
     * gives false.
     */
    public boolean isMale() {
        return gender == 1;
    }
    /**
     * The four interest fields are free-form strings, each with its own setter, so they can be
     * edited independently.
     */
    public static class Interests implements Serializable {
        private static final long serialVersionUID = 1L;

        private String music;
        private String movie;
        private String sport;
        private String food;

        public String getMusic() {
            return music;
        }

        public void setMusic(String music) {
            this.music = music;
        }

        public String getMovie() {
            return movie;
        }

        public void setMovie(String movie) {
            this.movie = movie;
        }

        public String getSport() {
            return sport;
        }

        public void setSport(String sport) {
            this.sport = sport;
        }

        public String getFood() {
            return food;
        }

        public void setFood(String food) {
            this.food = food;
        }

    }

    /**
     * total is stored separately from items, and the class does not tie it to the size of items.
     */
    public static class ProfileGifts implements Serializable {
        private static final long serialVersionUID = 1L;

        private int total;
        private List<Gift> items;

        public int getTotal() {
            return total;
        }

        public List<Gift> getItems() {
            return items;
        }

    }

    /**
     * topic_num and topic_follows are strings, so comparing or adding them needs parsing first.
     */
    public static class Topic implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String icon;
        private String topic_name;
        private String topic_num;
        private String topic_follows;

        public int getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public String getTopic_num() {
            return topic_num;
        }

        public String getTopic_follows() {
            return topic_follows;
        }

    }

    /**
     * Carries a group's string id plus its icon, name and intro; this is a different type from the
     * top-level Group, which has only an id.
     */
    public static class Group implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String icon;
        private String group_name;
        private String group_intro;

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_intro() {
            return group_intro;
        }

    }
}
