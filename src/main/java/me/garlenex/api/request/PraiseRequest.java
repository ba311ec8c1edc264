/*
 * Collects the four ids of a like on a moment. buildParams always sends all four, so any id left
 * unset goes out as "0".
 */
package me.garlenex.api.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞请求
 */
public class PraiseRequest {
    private int momentId;
    private int momentUid;
    private int pubId;
    private int pubUid;

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public void setMomentUid(int momentUid) {
        this.momentUid = momentUid;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public void setPubUid(int pubUid) {
        this.pubUid = pubUid;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("moment_id", String.valueOf(momentId));
        map.put("moment_uid", String.valueOf(momentUid));
        map.put("pub_id", String.valueOf(pubId));
        map.put("pub_uid", String.valueOf(pubUid));
        return map;
    }
}
