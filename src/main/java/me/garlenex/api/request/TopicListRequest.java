/*
 * Holds the paging and filter values for a topic's post list. buildParams always sends all four
 * fields.
 */
package me.garlenex.api.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题帖子 / 附近话题列表请求
 */
public class TopicListRequest {
    private int topic_id;
    private int offset;
    /**
     * The limit defaults to 30 when setLimit is never called, while offset, topic_id and type
     * default to 0.
     */
    private int limit = 30;
    private int type;

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("topic_id", String.valueOf(topic_id));
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        map.put("type", String.valueOf(type));
        return map;
    }
}
