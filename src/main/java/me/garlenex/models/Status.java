/*
 * Models a status post with a type, a creator, photos, voice, video, background music, stickers,
 * styled text and expiry values, and makes it both Serializable and Parcelable. The Parcelable
 * side does not write fields one by one: writeToParcel passes the whole object to
 * writeSerializable, and CREATOR reads it back with readSerializable and a cast, so every nested
 * type and field must stay Serializable. StatusType maps numeric server values to constants
 * through SerializedName.
 */
package me.garlenex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 动态（放进 Bundle 时整体序列化）
 */
public class Status implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int uid;
    private StatusType type;
    /**
     * create_user is a User, so User must be Serializable or writeToParcel fails at run time.
     */
    private User create_user;
    private List<StatusPhoto> photos;
    private StatusVoice voice;
    private StatusVideo video;
    private StatusMusic bgmusic;
    private List<StatusSticker> bgsticker;
    private StatusText text_blob;
    /**
     * expired_time and expired_seconds are independent longs, and nothing here derives one from
     * the other.
     */
    private long expired_time;
    private long expired_seconds;
    /**
     * isShowAnim is an int flag, not a boolean, so callers compare it against a number.
     */
    private int isShowAnim;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public StatusType getType() {
        return type;
    }

    public void setType(StatusType type) {
        this.type = type;
    }

    public User getCreate_user() {
        return create_user;
    }

    public void setCreate_user(User create_user) {
        this.create_user = create_user;
    }

    public List<StatusPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StatusPhoto> photos) {
        this.photos = photos;
    }

    public StatusVoice getVoice() {
        return voice;
    }

    public void setVoice(StatusVoice voice) {
        this.voice = voice;
    }

    public StatusVideo getVideo() {
        return video;
    }

    public void setVideo(StatusVideo video) {
        this.video = video;
    }

    public StatusMusic getBgmusic() {
        return bgmusic;
    }

    public void setBgmusic(StatusMusic bgmusic) {
        this.bgmusic = bgmusic;
    }

    public List<StatusSticker> getBgsticker() {
        return bgsticker;
    }

    public void setBgsticker(List<StatusSticker> bgsticker) {
        this.bgsticker = bgsticker;
    }

    public StatusText getText_blob() {
        return text_blob;
    }

    public void setText_blob(StatusText text_blob) {
        this.text_blob = text_blob;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public long getExpired_seconds() {
        return expired_seconds;
    }

    public void setExpired_seconds(long expired_seconds) {
        this.expired_seconds = expired_seconds;
    }

    public int getIsShowAnim() {
        return isShowAnim;
    }

    public void setIsShowAnim(int isShowAnim) {
        this.isShowAnim = isShowAnim;
    }

    /**
     * Leaves every field at its default: type and all object fields null, and the numbers 0.
     */
    public Status() {
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            // Reads the object back with readSerializable and casts it to Status; the parcel must
            // hold what writeToParcel wrote, or the cast fails.
            return (Status) in.readSerializable();
        }

        @Override
        public Status[] newArray(int size) {
            // Only allocates an array of the given size filled with nulls, as Parcelable requires.
            return new Status[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this whole object, with its nested lists and objects, through Java serialization.
        // flags is ignored, and a non-serializable field anywhere in the graph makes the write
        // throw.
        dest.writeSerializable(this);
    }
    
    /**
     * Builds a status with only a type and an id; for example, new Status(StatusType.AD, 5) has
     * null photos and a null create_user.
     */
    public Status(StatusType type, int id) {
        this.type = type;
        this.id = id;
    }
    
    /**
     * 动态类型，服务端以 id 表示
     */
    public enum StatusType {
        /**
         * Only PHOTO, VIDEO and VOICE carry SerializedName, so Gson turns a JSON value of "1", "2"
         * or "3" into them; a value with no matching name, such as "4", reads as null.
         */
        @SerializedName("1") PHOTO(1),
        @SerializedName("2") VIDEO(2),
        @SerializedName("3") VOICE(3),
        /**
         * AD and LOADING have negative ids, outside the 1 to 3 used by the mapped types, and no
         * SerializedName, so they never match those numeric JSON values.
         */
        AD(-1),
        LOADING(-2);
    
        /**
         * The numeric id is kept on each constant, so code can get a constant's number; for
         * example, VOICE.id is 3.
         */
        public final int id;
    
        StatusType(int id) {
            this.id = id;
        }
    }
    
    /**
     * Carries no fields, only its serialVersionUID.
     */
    public static class LastSayHi implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Photo entry with a URL, width and height, all settable.
     */
    public static class StatusPhoto implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

    }

    /**
     * Voice entry with a URL, a background picture URL, an integer duration and an integer color,
     * all settable.
     */
    public static class StatusVoice implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String bgpic;
        private int duration;
        private int color;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBgpic() {
            return bgpic;
        }

        public void setBgpic(String bgpic) {
            this.bgpic = bgpic;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

    }

    /**
     * Video entry with a URL, a picture, the v_mute flag, width, height and duration; v_mute is an
     * int rather than a boolean.
     */
    public static class StatusVideo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String pic;
        private int v_mute;
        private int width;
        private int height;
        private int duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getV_mute() {
            return v_mute;
        }

        public void setV_mute(int v_mute) {
            this.v_mute = v_mute;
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

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

    }

    /**
     * Music entry with both a remote url and a local_url plus a duration; the two paths are set
     * separately, and neither is derived from the other.
     */
    public static class StatusMusic implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String local_url;
        private int duration;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocal_url() {
            return local_url;
        }

        public void setLocal_url(String local_url) {
            this.local_url = local_url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

    }

    /**
     * Sticker entry with remote and local URLs and a list of Float position values; the class does
     * not check how many values the list holds.
     */
    public static class StatusSticker implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String local_url;
        private List<Float> position;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocal_url() {
            return local_url;
        }

        public void setLocal_url(String local_url) {
            this.local_url = local_url;
        }

        public List<Float> getPosition() {
            return position;
        }

        public void setPosition(List<Float> position) {
            this.position = position;
        }

    }

    /**
     * Text overlay with the text, an integer background, a bold flag, a color, a size and a list
     * of Float position values, all settable.
     */
    public static class StatusText implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        private int t_background;
        private boolean t_bold;
        private int color;
        private int size;
        /**
         * Each position value is a boxed Float and may be null, and unboxing a null entry throws.
         */
        private List<Float> position;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getT_background() {
            return t_background;
        }

        public void setT_background(int t_background) {
            this.t_background = t_background;
        }

        public boolean isT_bold() {
            return t_bold;
        }

        public void setT_bold(boolean t_bold) {
            this.t_bold = t_bold;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<Float> getPosition() {
            return position;
        }

        public void setPosition(List<Float> position) {
            this.position = position;
        }

    }
}
