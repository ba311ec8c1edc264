/*
 * Carries one user id and exposes it as a single-entry string parameter map keyed "uid".
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

/**
 * 打过招呼的用户，加入会话记录
 */
public class SayHiElement {
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Builds a fresh map on each call; an unset uid becomes "0".
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        return map;
    }
}
