/*
 * Collects group fields set by the caller and turns the non-null ones into a map of string request
 * fields. Offset, limit, search and avatar are stored, but buildParams does not read them. The
 * member list is reduced to each user's uid, and Gson writes those uids as a JSON array of
 * strings.
 */
package me.garlenex.apis.elements;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garlenex.models.User;

public class GroupParams {

    private String groupId;
    private String groupName;
    private String avatar;
    private String chatId;

    private int offset;
    private int limit;
    private String search;

    private List<User> members;

    /**
     * Each key appears only when its field is non-null, so an instance with nothing set yields an
     * empty map.
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        if (this.getGroupId() != null) {
            map.put("group_id", getGroupId());
        }
        if (this.getGroupName() != null) {
            map.put("group_name", getGroupName());
        }
        if (this.getChatId() != null) {
            // The chatId value is sent under the key "hxgroupid".
            map.put("hxgroupid", getChatId());
        }
        // Only a null list leaves out "group_members". An empty list still sends "[]".
        if (this.getMembers() != null) {
            Gson gson = new Gson();
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < this.getMembers().size(); i++) {
                // Each uid becomes a string before serializing, so uids 7 and 12 give ["7","12"],
                // not [7,12].
                uids.add(String.valueOf(this.getMembers().get(i).getUid()));
            }
            map.put("group_members", gson.toJson(uids));
        }
        return map;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit(){
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSearch() {
        return this.search;
    }
    public void setSearch(String search) {
        this.search = search;
    }

    private String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    private String getGroupId() {
        return groupId;
    }

    /**
     * Sets the value that buildParams sends as "group_id".
     */
    public void setId(String id) {
        this.groupId = id;
    }

    private String getGroupName() {
        return groupName;
    }

    /**
     * Sets the value that buildParams sends as "group_name".
     */
    public void setName(String name) {
        this.groupName = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }
}
