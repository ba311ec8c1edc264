package me.garlenex.models;

/**
 * Set of user capability flags read through can and is getters. There are no setters, and the
 * constructor starts with everything allowed and nothing locked.
 */
public class Permission {
	private boolean message;
	public boolean canMessage() {
		return message;
	}
	private boolean sayhi;
	public boolean canSayhi() {
		return sayhi;
	}
	private boolean is_lock;
	public boolean isLocked() {
		return is_lock;
	}
	private boolean post;
	public boolean canPost() {
		return post;
	}
	private boolean video;
	public boolean canVideo() {
		return video;
	}
	private boolean voice;
	public boolean canVoice() {
		return voice;
	}
	private boolean room; //建房权限
	public boolean canRoom() {
		return room;
	}
	
	public Permission(){
		message = true;
		sayhi = true;
		is_lock = false;
		post = true;
		video = true;
		voice = true;
		room = true;
	}
}
