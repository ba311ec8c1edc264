/*
 * Holds paging and a pick-up flag for a note list request. It turns them into a map of string
 * parameters.
 */
package me.garlenex.api.query;

import java.util.HashMap;
import java.util.Map;

/**
 * 纸条列表请求：我扔的或我捡的
 */
public class ListNoteRequest {
    private int offset;
    private int limit = 30;
    private boolean pickUp;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPickUp(boolean pickUp) {
        this.pickUp = pickUp;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        // The flag is sent as "1" or "0". It defaults to false, so "0" is sent unless
        // setPickUp(true) is called.
        map.put("pickup", pickUp ? "1" : "0");
        return map;
    }
}
