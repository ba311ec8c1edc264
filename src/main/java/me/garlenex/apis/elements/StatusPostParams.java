/*
 * Collects the parts of a status post and turns them into a map of string request fields.
 * buildParams always writes the type id and both expiry values. It then picks one main content
 * encoder by type (photo, voice or video) and adds text, stickers and music when present. Each
 * encoder fills an org.json object or array and returns its string form. Any exception is caught
 * inside the encoder, so a failure keeps whatever keys were written before it.
 */
package me.garlenex.apis.elements;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garlenex.models.Status;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusPostParams {
    /**
     * Must be set before buildParams, which reads its id first.
     */
    private Status.StatusType type;
    private List<Status.StatusPhoto> photos;
    private Status.StatusVoice voice;
    private Status.StatusVideo video;
    private Status.StatusMusic music;
    private List<Status.StatusSticker> stickers;
    private Status.StatusText text;
    /**
     * Sent as "expired_time", while expiredSecond below is sent as "expired_seconds".
     */
    private long expiredTime;
    private long expiredSecond;
    /**
     * These underscore-named accessors read and write the expiredSecond field.
     */
    public long getExpired_second() {
        return expiredSecond;
    }

    public void setExpired_second(long expiredSecond) {
        this.expiredSecond = expiredSecond;
    }

    public Status.StatusType getType() {
        return type;
    }

    public void setType(Status.StatusType type) {
        this.type = type;
    }

    public List<Status.StatusPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Status.StatusPhoto> photos) {
        this.photos = photos;
    }

    public Status.StatusVoice getVoice() {
        return voice;
    }

    public void setVoice(Status.StatusVoice voice) {
        this.voice = voice;
    }

    public Status.StatusVideo getVideo() {
        return video;
    }

    public void setVideo(Status.StatusVideo video) {
        this.video = video;
    }

    public Status.StatusMusic getMusic() {
        return music;
    }

    public void setMusic(Status.StatusMusic music) {
        this.music = music;
    }

    public List<Status.StatusSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Status.StatusSticker> stickers) {
        this.stickers = stickers;
    }

    public Status.StatusText getText() {
        return text;
    }

    public void setText(Status.StatusText text) {
        this.text = text;
    }

    public long getExpired_time() {
        return expiredTime;
    }

    public void setExpired_time(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Example: a PHOTO post with two photos, a text and no stickers or music gives mtype,
     * expired_time, expired_seconds, an mcontent holding a two-element JSON array, and text_blob.
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", String.valueOf(getType().id));
        map.put("expired_time", String.valueOf(getExpired_time()));
        map.put("expired_seconds", String.valueOf(getExpired_second()));
        // Any type other than PHOTO, VOICE or VIDEO gets no mcontent key. For those three, the
        // matching field is read, so the photos list, voice or video must be set.
        if (getType() == Status.StatusType.PHOTO) {
            map.put("mcontent", toPhotosJson(getPhotos()));
        } else if (getType() == Status.StatusType.VOICE) {
            map.put("mcontent", toVoiceJson(getVoice()));
        } else if (getType() == Status.StatusType.VIDEO) {
            map.put("mcontent", toVideoJson(getVideo()));
        }
        if (getText()!=null){
            map.put("text_blob", toTextJson(getText()));
        }
        // Null text is the only case that leaves out text_blob. A sticker list that is null or
        // empty leaves out bgsticker.
        if (getStickers()!=null && getStickers().size()>=1){
            map.put("bgsticker", toStickersJson(getStickers()));
        }
        if (getMusic() != null) {
            map.put("bgmusic", toMusicJson(getMusic()));
        }

        return map;
    }

    /**
     * Builds one JSON object per photo, in list order. Width and height are added only when
     * positive, so a photo of width 0 and height 0 gives just its url.
     */
    private String toPhotosJson(List<Status.StatusPhoto> photos) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < photos.size(); i++) {
            JSONObject pic = new JSONObject();
            Status.StatusPhoto statusPhoto = photos.get(i);
            try {
                // With org.json, putting a null value removes the key, so a null url leaves "url"
                // out.
                pic.put("url", statusPhoto.getUrl());
                if (statusPhoto.getWidth() > 0) {
                    pic.put("width", statusPhoto.getWidth());
                }
                if (statusPhoto.getHeight() > 0) {
                    pic.put("height", statusPhoto.getHeight());
                }
            } catch (Exception e) {

            }
            // The object is appended even if filling it threw. The array therefore always has one
            // entry per photo.
            jsonArray.put(pic);
        }
        return jsonArray.toString();
    }

    /**
     * The url is always attempted. bgpic is added only when TextUtils finds it non-empty, duration
     * only when positive, and color only when nonzero, so a color of 0 is never sent.
     */
    private String toVoiceJson(Status.StatusVoice voice) {
        JSONObject pic = new JSONObject();
        try {
            pic.put("url", voice.getUrl());
            if (!TextUtils.isEmpty(voice.getBgpic())) {
                pic.put("bgpic", voice.getBgpic());
            }
            if (voice.getDuration() > 0) {
                pic.put("duration", voice.getDuration());
            }
            if (voice.getColor() != 0) {
                pic.put("color", voice.getColor());
            }

        } catch (Exception e) {

        }
        return pic.toString();
    }

    /**
     * url, pic and v_mute are always written. width, height and duration are added only when
     * positive.
     */
    private String toVideoJson(Status.StatusVideo video) {
        JSONObject pic = new JSONObject();
        try {
            pic.put("url", video.getUrl());
            pic.put("pic",video.getPic());
            pic.put("v_mute",video.getV_mute());
            if (video.getWidth() > 0) {
                pic.put("width", video.getWidth());
                }
            if (video.getHeight() > 0){
                pic.put("height", video.getHeight());
                }
            if (video.getDuration()>0){
                pic.put("duration",video.getDuration());
                }
            } catch (Exception e) {

        }
        return pic.toString();
    }

    /**
     * Writes only the url, plus the duration when it is positive.
     */
    private String toMusicJson(Status.StatusMusic music) {
        JSONObject pic = new JSONObject();
        try {
            pic.put("url", music.getUrl());
            if (music.getDuration()>0){
                pic.put("duration",music.getDuration());
            }
        } catch (Exception e) {

        }
        return pic.toString();
    }

    /**
     * text, t_background and t_bold are always written. t_color is added only when nonzero and
     * t_size only when positive. A non-null position list is copied element by element into a JSON
     * array under "position".
     */
    private String toTextJson(Status.StatusText text) {
        JSONObject pic = new JSONObject();
        try {
            pic.put("text", text.getText());
            pic.put("t_background", text.getT_background());
            pic.put("t_bold", text.isT_bold());
            if (text.getColor() != 0) {
                pic.put("t_color", text.getColor());
            }
            if (text.getSize() > 0) {
                pic.put("t_size", text.getSize());
            }
            if (text.getPosition() != null) {
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index < text.getPosition().size(); index++) {
                    jsonArray.put(text.getPosition().get(index));
                }
                pic.put("position",jsonArray);
            }

        } catch (Exception e) {

        }
        return pic.toString();
    }


    /**
     * Builds one object per sticker, in order, each holding its url. When the sticker's position
     * list is non-null, a JSON array copy of it is added. Each object is appended even if filling
     * it failed.
     */
    private String toStickersJson(List<Status.StatusSticker> stickers) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < stickers.size(); i++) {
            JSONObject pic = new JSONObject();
            Status.StatusSticker sticker = stickers.get(i);
            try {
                pic.put("url", sticker.getUrl());
                if (sticker.getPosition()!=null){
                    JSONArray array = new JSONArray();
                    for (int index=0;index<sticker.getPosition().size();index++){
                        array.put(sticker.getPosition().get(index));
                        }
                    pic.put("position",array);
                    }

            } catch (Exception e) {

            }
            jsonArray.put(pic);
        }
        return jsonArray.toString();
    }


}
