/*
 * Serializable description of one local photo or video: its title, duration, id, date, size and
 * file path.
 */
package me.garlenex.models;

import java.io.Serializable;

public class MomentMedia implements Serializable {
	private static final long serialVersionUID = -801244286102343785L;
	public enum Type {
		VIDEO,
		PHOTO
	}
	
	public String title;
	public int duration;
	public int ID;
	public long date;
	public Type type;
	public int size;
	public String filePath;
}
