/*
 * Header data of a topic: title, the creater as a nested MemberInfo with id and avatar, subscriber
 * count, member_allow and the member list with its count. After creation only the subscriber count
 * and the member list can be changed.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 话题头部信息
 */
public class TopicDetailsHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private MemberInfo creater;
    private int membership;
    private int member_allow;
    private int subscribers;
    private List<LinkedHashMap<String, Object>> members;

    public String getTitle() {
        return title;
    }

    public MemberInfo getCreater() {
        return creater;
    }

    public int getMembership() {
        return membership;
    }

    public int isMember_allow() {
        return member_allow;
    }

    public int getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    /**
     * Sets the list and its count together so membership matches the list: three entries give 3,
     * and null gives 0 while members becomes null.
     */
    public void setMembership(ArrayList<LinkedHashMap<String, Object>> members) {
        this.members = members;
        this.membership = members == null ? 0 : members.size();
    }
    public static class MemberInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

    }
}
