/*
 * Holds the paging and target fields of a request for the users who liked a moment or photo. It
 * turns them into a map of string parameters.
 */
package me.garlenex.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞用户列表请求
 */
public class PraiseListRequest {
    private int offset;
    /**
     * The page size is 30 unless setLimit is called.
     */
    private int limit = 30;
    private int momentId;
    private int momentUid;
    private int photo_id;
    private int photo_uid;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public void setMomentUid(int momentUid) {
        this.momentUid = momentUid;
    }

    public void setPhoto_id(int photo_id) {
        this.photo_id = photo_id;
    }

    public void setPhoto_uid(int photo_uid) {
        this.photo_uid = photo_uid;
    }

    /**
     * Every field is always sent, so an unset id goes out as "0". Example: momentId 12 gives
     * "moment_id" = "12".
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        map.put("moment_id", String.valueOf(momentId));
        map.put("moment_uid", String.valueOf(momentUid));
        map.put("photo_id", String.valueOf(photo_id));
        map.put("photo_uid", String.valueOf(photo_uid));
        return map;
    }
}
