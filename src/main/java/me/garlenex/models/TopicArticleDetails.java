/*
 * Serializable container pairing the adminuids string list, a BaseInfo block and a User in
 * createuinfo; getters return the stored references, so callers share and can change the same
 * list.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class TopicArticleDetails implements Serializable {
    private List<String> adminuids;

    private BaseInfo baseinfo;

    private User createuinfo;

    public List<String> getAdminuids() {
        return adminuids;
    }

    public void setAdminuids(List<String> adminuids) {
        this.adminuids = adminuids;
    }

    public BaseInfo getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(BaseInfo baseinfo) {
        this.baseinfo = baseinfo;
    }

    public User getCreateuinfo() {
        return createuinfo;
    }

    public void setCreateuinfo(User createuinfo) {
        this.createuinfo = createuinfo;
    }
}
