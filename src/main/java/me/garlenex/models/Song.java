/*
 * Holds a music message's metadata in public fields and converts it to and from a small JSON
 * description. parse2Desc writes only title, author and a positive duration. parseFromDesc reads
 * title, author, group, lyric and language, so the two directions carry different field sets.
 * Neither one touches path, size, key or thumb.
 */
package me.garlenex.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * 音乐消息内容
 */
public class Song implements Serializable{
    private static final long serialVersionUID = -8435298016742247955L;

    public String thumb;
    public String title;
    public String author;
    public String path;
    public long size;
    public int duration;
    public String key;
    public String album;

    public String group;
    public String lyric;
    public String language;
    public long time;

    public Song(){

    }
    public JsonObject parse2Desc(){
        JsonObject desc = new JsonObject();
        desc.addProperty("title",this.title);
        desc.addProperty("author",this.author);
        // A duration of zero or less is left out of the JSON rather than written as 0.
        if(this.duration>0) {
            desc.addProperty("duration", this.duration);
        }
        return desc;
    }

    public void parseFromDesc(String desc){
        // Null or empty input leaves every field unchanged. Malformed or non-object JSON is caught
        // and printed, and fields assigned before the failure keep their new values.
        if(!TextUtils.isEmpty(desc)){
            try {
                JsonObject obj = new JsonParser().parse(desc).getAsJsonObject();
                if(obj.has("title"))this.title = obj.get("title").getAsString();
                if(obj.has("author"))this.author = obj.get("author").getAsString();
                if(obj.has("group"))this.group = obj.get("group").getAsString();
                if(obj.has("lyric"))this.lyric = obj.get("lyric").getAsString();
                if(obj.has("language"))this.language = obj.get("language").getAsString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
