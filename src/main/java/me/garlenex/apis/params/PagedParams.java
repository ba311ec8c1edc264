/*
 * Holds paging and filter values for a list request and writes every one of them into a string
 * map, with the booleans as "1" or "0". Fields left unset send their defaults: "0" for offset, uid
 * and click_uid, and "30" for limit.
 */
package me.garlenex.apis.params;

import java.util.HashMap;
import java.util.Map;

public class PagedParams {

    private int offset;
    /**
     * This default of 30 holds for the no-argument constructor. The two-argument constructor
     * replaces it.
     */
    private int limit = 30;

    private int uid;
    private boolean all;

    private boolean nearby;
    private int clickUid;

    public PagedParams() {

    }

    public PagedParams(int offset, int limit) {
        this.setOffset(offset);
        this.setLimit(limit);
    }

    private int getClickUid() {
        return clickUid;
    }
    public void setClickUid(int clickUid) {
        this.clickUid = clickUid;
    }

    private boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    /**
     * The getters are package-private or private, so code outside this package can only set values
     * and see them through buildParams.
     */
    int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    int getLimit() {
        return limit;
    }

    /**
     * Every key is always present. An instance from new PagedParams() yields offset "0", limit
     * "30", uid "0", all "0", nearby "0" and click_uid "0".
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(getOffset()));
        map.put("limit", String.valueOf(getLimit()));
        map.put("uid", String.valueOf(getUid()));
        if (isAll()) {
            map.put("all", "1");
        } else {
            map.put("all", "0");
        }
        if (isNearby()) {
            map.put("nearby", "1");
        } else {
            map.put("nearby", "0");
        }
        map.put("click_uid",String.valueOf(getClickUid()));

        return map;
    }

}
