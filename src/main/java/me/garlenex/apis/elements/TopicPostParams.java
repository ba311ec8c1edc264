/*
 * Gathers a topic id, title, content and type for a post request and flattens them into a string
 * map in buildParams; callers set the fields first.
 */
package me.garlenex.apis.elements;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TopicPostParams {

    private int topicId;
    private String title;
    private String content;
    private String type;

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type=type;
    }
    public int getTopic_id() {
        return topicId;
    }

    public void setTopic_id(int id) {
        this.topicId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        if (this.getTitle() != null) {
            map.put("title", getTitle());
        }
        // The topic_id key is always sent, so an id that was never set goes out as "0".
        map.put("topic_id", String.valueOf(getTopic_id()));
        if (getContent() != null) {
            map.put("content", getContent());
        }
        // Title and content are sent even when empty, but type is skipped when it is null or
        // empty, as checked by TextUtils.isEmpty.
        if (!TextUtils.isEmpty(getType())){
            map.put("type",getType());
        }
        return map;
    }
}
