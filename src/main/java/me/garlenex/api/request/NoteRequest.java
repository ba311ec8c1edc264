/*
 * Three request holders for the note, praise and topic-list endpoints, each filled through setters
 * and turned into the string map that ApiClient posts as a form. NoteRequest puts in only the
 * fields that are set, so one object shape can serve adding, removing and picking up a note.
 */
package me.garlenex.api.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 单张纸条的请求（扔出、删除、捡起）
 */
public class NoteRequest {
    private int id;
    private int uid;
    private String content;
    private String color;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        // Ids of zero or below are left out, as are null strings. With only id 7 set, the map is
        // {id=7}.
        if (id > 0) {
            map.put("id", String.valueOf(id));
        }
        if (uid > 0) {
            map.put("uid", String.valueOf(uid));
        }
        if (content != null) {
            map.put("content", content);
        }
        if (color != null) {
            map.put("color", color);
        }
        return map;
    }
}
