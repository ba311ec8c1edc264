/*
 * Turns a room's id, user count and optional broadcaster names into string request parameters; set
 * the public fields, then call buildParams.
 */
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
		// A null list adds no broadcasters key, while an empty list adds an empty string.
		if (broadcasters != null) {
			StringBuilder broadcasterList = new StringBuilder();
			for (int i = 0; i < broadcasters.size(); i++) {
				// Separators go only before later names, so [a, b] gives "a,b".
				if (i == 0)
					broadcasterList.append(broadcasters.get(i));
				else
					broadcasterList.append("," + broadcasters.get(i));
			}
			params.put("broadcasters", broadcasterList.toString());
		}
		return params;
	}
}
