/*
 * Holds a user id and a coordinate pair and turns them into a map of string request fields. The
 * values come from the three-argument constructor or from the setters.
 */
package me.garlenex.apis.params;

import java.util.HashMap;
import java.util.Map;

public class UserLocationParams {

    private int uid;
    private double longitude;
    private double latitude;

    public UserLocationParams(){};

    /**
     * Arguments come in the order uid, longitude, latitude.
     */
    public UserLocationParams(int uid, double lng, double lat) {
        this.setUid(uid);
        this.setLongitude(lng);
        this.setLatitude(lat);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private int getUid() {
        return uid;
    }

    private double getLongitude() {
        return longitude;
    }

    public void setLongitude(double lng) {
        this.longitude = lng;
    }

    private double getLatitude() {
        return latitude;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        // The uid is sent only when positive, while lng and lat are always sent. For example, uid
        // 0 at (116.4, 39.9) gives only lng "116.4" and lat "39.9".
        if (getUid() > 0) {
            map.put("uid", String.valueOf(getUid()));
        }
        map.put("lng",String.valueOf(getLongitude()));
        map.put("lat",String.valueOf(getLatitude()));
        return map;
    }

}
