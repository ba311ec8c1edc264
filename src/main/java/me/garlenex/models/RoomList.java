/*
 * Serializable holder for liked rooms plus a paged recommended-room list carrying its offset and
 * total count.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class RoomList implements Serializable{
	public List<Room> likes;
	public RoomRecommandList recommands;
	public class RoomRecommandList implements Serializable{
		public List<Room> items;
		public int offset;
		public int total;
	}
	
}
