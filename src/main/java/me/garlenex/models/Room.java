package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

/**
 * Public-field model of a room. It declares no serialVersionUID, so Java derives one from the
 * class shape, and changing the fields changes it.
 */
public class Room implements Serializable {

	public int room_id;
	public String room_icon;
	public int room_type;
	public String room_name;
	public boolean closed;
	public String room_tags;
	public int create_uid;
	public int usercount;
	public String broadcasters;
	public int like;
	public List<String> ads;
	public int maxnum;
}
