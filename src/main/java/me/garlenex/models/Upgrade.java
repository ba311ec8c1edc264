/*
 * Client upgrade notice: a flag, an id read from the JSON key upgrade_id through Gson's
 * SerializedName, and title, subtitle, description and download strings, all read-only.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 客户端升级信息
 */
public class Upgrade implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean upgraded;
    /**
     * Without this annotation Gson would look for a key named upgradeId and leave the field null.
     */
    @SerializedName("upgrade_id")
    private String upgradeId;
    private String title;
    private String subtitle;
    private String description;
    private String download;

    public boolean isUpgraded() {
        return upgraded;
    }

    public String getUpgradeId() {
        return upgradeId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload() {
        return download;
    }

}
