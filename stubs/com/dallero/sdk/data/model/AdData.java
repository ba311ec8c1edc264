// Stand-in for the Dallero ad SDK's AdData: one ad's unit, target and media (never filled here).
package com.dallero.sdk.data.model;

import java.io.Serializable;

public class AdData implements Serializable {

    private int adUnitId;
    private int adType;
    private int missionId;
    private int accountId;
    private String target;
    private String sourceType;
    private String code;
    private String htmlUrl;
    private String videoUrl;
    private String identifier;

    public int getAdUnitId() {
        return adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    public int getMissionId() {
        return missionId;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getTarget() {
        return target;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getCode() {
        return code;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getIdentifier() {
        return identifier;
    }
}
