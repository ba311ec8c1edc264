/*
 * Holds a video message's metadata in public fields and converts it to and from a JSON
 * description. parse2Desc writes title, director and duration, and it includes duration even when
 * it is 0. parseFromDesc reads a wider set of descriptive fields, with rating read as a float. It
 * leaves path, size, key, thumb and album untouched.
 */
package me.garlenex.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * 视频消息内容
 */
public class Video implements Serializable{
    private static final long serialVersionUID = -7167124453932596497L;
    public String thumb;
    public String title;
    public String path;
    public String director;
    public String tag;
    public String summary;
    public String actor;
    public int duration;
    public String key;
    public String album;

    public String category;
    public String pubdate;
    public String language;
    public String country;
    public float rating;
    public long size;
    public long time;

    public Video(){

    }
    public JsonObject parse2Desc(){
        JsonObject desc = new JsonObject();
        desc.addProperty("title",this.title);
        desc.addProperty("director",this.director);
        desc.addProperty("duration",this.duration);
        return desc;
    }

    public void parseFromDesc(String desc){
        if(!TextUtils.isEmpty(desc)){
            // Exceptions thrown by this parse step reach the caller. Only the field reads inside
            // the try block below are caught and printed.
            JsonObject obj = new JsonParser().parse(desc).getAsJsonObject();
            try {
                // Fields are read in this order, and the first failing read stops the rest; for
                // example, a title given as a JSON object throws before director is read.
                if(obj.has("title"))this.title = obj.get("title").getAsString();
                if(obj.has("director"))this.director = obj.get("director").getAsString();
                if(obj.has("tag"))this.tag = obj.get("tag").getAsString();
                if(obj.has("summary"))this.summary = obj.get("summary").getAsString();
                if(obj.has("actor"))this.actor = obj.get("actor").getAsString();
                if(obj.has("category"))this.category = obj.get("category").getAsString();
                if(obj.has("country"))this.country = obj.get("country").getAsString();
                if(obj.has("language"))this.language = obj.get("language").getAsString();
                // getAsFloat also converts a numeric string, so "7.5" becomes 7.5f. A non-numeric
                // value throws, which skips pubdate.
                if(obj.has("rating"))this.rating = obj.get("rating").getAsFloat();
                if(obj.has("pubdate"))this.pubdate = obj.get("pubdate").getAsString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
