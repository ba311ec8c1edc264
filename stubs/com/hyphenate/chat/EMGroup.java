// Replacement for the Hyphenate IM SDK's EMGroup: a group's id, name, owner, members and admins (a snapshot).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    String groupName;
    final String owner;
    final List<String> members = new ArrayList<String>();
    final List<String> adminList = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The members other than the owner (a copy). */
    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public List<String> getAdminList() {
        return new ArrayList<String>(adminList);
    }

    boolean isMember(String username) {
        return owner.equals(username) || members.contains(username);
    }

    /** The owner and the members. */
    List<String> everyone() {
        List<String> all = new ArrayList<String>();
        all.add(owner);
        all.addAll(members);
        return all;
    }

    EMGroup copy() {
        EMGroup copy = new EMGroup(groupId, groupName, owner);
        copy.members.addAll(members);
        copy.adminList.addAll(adminList);
        return copy;
    }
}
