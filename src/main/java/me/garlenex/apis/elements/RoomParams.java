package me.garlenex.apis.elements;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects optional room fields and builds a request map holding only those that are set. Ids and
 * type count as set when positive, and strings count as set when non-empty.
 */
public class RoomParams {
	public int roomId;
	public String roomName;
	public String roomIcon;
	public String roomTags;
	public int roomType;
	public String locationDesc;

	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (roomId > 0)
			params.put("room_id", String.valueOf(roomId));
		if (!TextUtils.isEmpty(roomName))
			params.put("room_name", roomName);
		if (!TextUtils.isEmpty(roomIcon))
			params.put("room_icon", roomIcon);
		// Tags are checked only for null, so an empty string is still sent as room_tags.
		if (roomTags != null)
			params.put("room_tags", roomTags);
		if (roomType > 0)
			params.put("room_type", String.valueOf(roomType));
		if (!TextUtils.isEmpty(locationDesc))
			params.put("location_desc", locationDesc);
		return params;
	}
}
