/*
 * Serializable bean describing a group, with almost every value kept as a raw string exactly as
 * set, plus a boolean flag and a list of integer ids. Callers fill it through setters and read it
 * back through getters that do no conversion or validation. getLoc is the only method that derives
 * anything, turning the stored location string into its comma-separated parts.
 */
package me.garlenex.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GroupIcon implements Serializable {

    private boolean is_guser;

    private String id;

    private String group_id;

    private String group_type_id;

    private String group_name;

    private String group_notice;

    private String group_intro;

    private String location_desc;

    private String cover;

    private String icon;

    private String status;

    /**
     * Member count is a String, so any arithmetic needs parsing by the caller, and a non-numeric
     * value is stored without complaint.
     */
    private String member_num;

    private String access;

    private String create_uid;

    private String location;

    private String verify_type;

    /**
     * Set and returned as the same list reference, so changes made through either side show up in
     * this object.
     */
    private List<Integer> adminiuids;

    public boolean isGuser() {
        return is_guser;
    }

    /**
     * Stores the flag read by isGuser; it stays false until set.
     */
    public void setIsGuser(boolean is_guser) {
        this.is_guser = is_guser;
    }

    public List<Integer> getAdminiuids() {
        return adminiuids;
    }

    public void setAdminiuids(List<Integer> adminiuids) {
        this.adminiuids = adminiuids;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;

    }

    public String getGroupTypeId() {
        return group_type_id;
    }

    public void setGroupTypeId(String group_type_id) {
        this.group_type_id = group_type_id;

    }

    public String getGroupName() {
        return group_name;
    }

    public void setGroupName(String group_name) {
        this.group_name = group_name;

    }

    public String getGroupNotice() {
        return group_notice;
    }

    public void setGroupNotice(String group_notice) {
        this.group_notice = group_notice;

    }

    public String getGroupIntro() {
        return group_intro;
    }

    public void setGroupIntro(String group_intro) {
        this.group_intro = group_intro;

    }

    public String getMemberNum() {
        return member_num;
    }

    public void setMemberNum(String member_num) {
        this.member_num = member_num;

    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;

    }

    public String getCreateUid() {
        return create_uid;
    }

    public void setCreateUid(String create_uid) {
        this.create_uid = create_uid;

    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;

    }

    public String getLocation_desc() {
        return location_desc;
    }

    public void setLocationDesc(String location_desc) {
        this.location_desc = location_desc;

    }

    public String getVerifyType() {
        return verify_type;
    }

    public void setVerifyType(String verify_type) {
        this.verify_type = verify_type;

    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;

    }

    // Drops the first character of location and splits the rest on commas
    public String[] getLoc() {
        // A null or empty location yields this zero-length array rather than null, so callers can
        // iterate without a null check.
        String[] loc = new String[0];
        if (!TextUtils.isEmpty(location)) {
            // Index 1 skips the first character before splitting, so "x1,2" gives ["1","2"]. A
            // one-character location leaves "" and yields [""], a single empty element. Trailing
            // empty parts, such as the one from "x1,2,", are dropped by split.
            loc = location.substring(1, location.length()).split(",");
        }
        return loc;
    }
}
