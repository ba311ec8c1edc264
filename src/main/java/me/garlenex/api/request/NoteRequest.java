package me.garlenex.api.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 单张纸条的请求（删除、捡起）
 */
public class NoteRequest {
    private int id;
    private int uid;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        if (uid > 0) {
            map.put("uid", String.valueOf(uid));
        }
        return map;
    }
}
