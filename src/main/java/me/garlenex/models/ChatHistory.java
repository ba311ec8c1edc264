/*
 * Serializable summary of one chat conversation: the other user, the last content and its type, a
 * distance and an update time. Flags are stored as ints and read as booleans, and only 1 counts as
 * true.
 */
package me.garlenex.models;

import java.io.Serializable;

public class ChatHistory implements Serializable {
	private static final long serialVersionUID = 498325176101462110L;
	private User userinfo;
	private String content_type;
	private String content;
	private int is_new;
	private int self_hide;
	private double distance;
	private long update_time;

	public boolean isSelfHide() {
		return self_hide == 1;
	}

	public User getUserinfo() {
		return userinfo;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isNew() {
		return is_new == 1;
	}

	/**
	 * Writes 1 or 0, so isNew reads the value back unchanged.
	 */
	public void setIsNew(boolean isNew) {
		this.is_new = isNew ? 1 : 0;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return content_type;
	}

	public long getUpdateTime() {
		return update_time;
	}
	
	public void setContent(String content){
		this.content = content;
	}
}
