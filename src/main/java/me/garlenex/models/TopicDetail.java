/*
 * Groups a topic's base information, its creator's User profile and the list of admin user ids
 * into one serializable detail object. Admin ids are kept as strings, so comparing them with int
 * ids such as TopicComment's comment_uid needs a conversion.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情
 */
public class TopicDetail implements Serializable{
    private static final long serialVersionUID = 759104519678479038L;
    /**
     * 基本信息
     */
    private BaseInfo baseinfo;
    /**
     * 创建者信息
     */
    private User createuinfo;
    /**
     * 管理员
     */
    private List<String> adminuids;

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object.
     */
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
