package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomStatusParams {
	public int roomId;
	public int userCount;
	public List<String> broadcasters;

	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("room_id", String.valueOf(roomId));
		params.put("usercount", String.valueOf(userCount));
		if (broadcasters != null) {
			StringBuilder roomTags = new StringBuilder();
			for (int i = 0; i < broadcasters.size(); i++) {
				if (i == 0)
					roomTags.append(broadcasters.get(i));
				else
					roomTags.append("," + broadcasters.get(i));
			}
			params.put("broadcasters", roomTags.toString());
		}
		return params;
	}
}
