// Stand-in for the Dallero ad SDK's AdRecord: a clicked ad kept for reporting.
package com.dallero.sdk.utils.db;

public class AdRecord {

    private int adUnitId;
    private String target;
    private int missionId;
    private int accountId;
    private int state;
    private String sourceType;
    private String code;
    private int tryCount;
    private int sentState;
    private int syncState;
    private int day;
    private String dateTime;

    public int getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
