/*
 * Models one published item (picture, music or video) decoded from a Gson JSON object, and
 * converts it into a Song or a Video. Parsing reads each field only when its key is present, so
 * absent keys keep their defaults. parseJsonArray applies the same parse to every element.
 */
package me.garlenex.models;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 顶级Entry 发布的数据
 */
public class Entry implements Serializable {
	private static final long serialVersionUID = 5256251478765716178L;

	/**
	 * String fields start empty rather than null, so keys missing from the JSON leave "" behind.
	 */
	public String key = "";
	public String name = "";
	public String desc = "";
	public String album = "";
	public String thumb = "";
	public String path = "";
	public String mime = "";
	public long size;
	public int state;
	public int type;
	public long create_time;
	public long update_time;
	public int sync;


	/*
	 * 从JSON中解析
	 */
	public static Entry parseJsonObject(final JsonObject jsonObj) {
		Entry obj = new Entry();
		// If a value has the wrong JSON type, the exception stops parsing at that point. Fields
		// already read are kept, the rest stay at their defaults, and the entry is still returned.
		try {
			if (jsonObj.has("key"))
				obj.key = jsonObj.get("key").getAsString();
			if (jsonObj.has("type"))
				obj.type = jsonObj.get("type").getAsInt();
			if (jsonObj.has("name"))
				obj.name = jsonObj.get("name").getAsString();
			if (jsonObj.has("desc"))
				obj.desc = jsonObj.get("desc").getAsString();
			if (jsonObj.has("create_time"))
				obj.create_time = jsonObj.get("create_time").getAsLong();
			if (jsonObj.has("update_time"))
				obj.update_time = jsonObj.get("update_time").getAsLong();
			if (jsonObj.has("album"))
				obj.album = jsonObj.get("album").getAsString();
			if (jsonObj.has("state"))
				obj.state = jsonObj.get("state").getAsInt();
			if (jsonObj.has("thumb"))
				obj.thumb = jsonObj.get("thumb").getAsString();
			if (jsonObj.has("path"))
				obj.path = jsonObj.get("path").getAsString();
			if (jsonObj.has("size"))
				obj.size = jsonObj.get("size").getAsLong();
			if (jsonObj.has("mime"))
				obj.mime = jsonObj.get("mime").getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every parsed entry is marked sync 1, whether or not parsing completed.
		obj.sync = 1;
		return obj;
	}

	public static List<Entry> parseJsonArray(final JsonArray jsonArray) {
		List<Entry> result = new ArrayList<Entry>();
		for (int i = 0; i < jsonArray.size(); i++) {
			// Each array element must be a JSON object, because Gson's getAsJsonObject throws
			// otherwise.
			JsonObject object = jsonArray.get(i).getAsJsonObject();
			Entry entry = Entry.parseJsonObject(object);
			result.add(entry);
		}
		return result;
	}

	public String getTypeName() {
		// Type 20 gives "音乐" (music), 30 gives "视频" (video), and any other value gives "图片"
		// (picture).
		return (type == 20) ? "音乐" : ((type == 30) ? "视频" : "图片");
	}

	public Song parse2Song() {
		Song song = new Song();
		song.key = this.key;
		song.path = this.path;
		song.thumb = this.thumb;
		song.album = this.album;
		song.size = this.size;
		song.time = this.create_time;
		// The description is parsed after the shared fields are copied; if the title is still
		// empty afterwards, the entry name is used instead.
		song.parseFromDesc(this.desc);
		if (TextUtils.isEmpty(song.title))
			song.title = this.name;
		return song;
	}

	public Video parse2Video() {
		Video video = new Video();
		video.key = this.key;
		video.path = this.path;
		video.thumb = this.thumb;
		video.album = this.album;
		video.size = this.size;
		video.time = this.create_time;
		video.parseFromDesc(this.desc);
		if (TextUtils.isEmpty(video.title))
			video.title = this.name;
		return video;
	}
	public static class EntryPageList {
		public int total;
		public List<Entry> list;
	}
}
