/*
 * Builds a location-based search query with optional gender and age filters on top of the offset
 * and limit inherited from PagedParams. The three-argument constructor takes longitude before
 * latitude. buildParams writes the coordinates, offset, limit and offset type every time, and adds
 * each filter only when it is set to a positive value.
 */
package me.garlenex.apis.params;

import java.util.HashMap;
import java.util.Map;

public class NearbyParams extends PagedParams {
    private double latitude;
    private double longitude;
    private int gender;
    private int minAge;
    private int maxAge;
    private int offsetType;

    public int getOffsetType() {
        return offsetType;
    }
    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public NearbyParams(){}
    public NearbyParams(double lng, double lat, int offsetType){
        this.setLongitude(lng);
        this.setLatitude(lat);
        this.setOffsetType(offsetType);
    }

    private double getLatitude() {
        return latitude;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }
    private double getLongitude() {return longitude; }

    public void setLongitude(double lng) {
        this.longitude = lng;
    }
    public int getGender(){return gender;}

    public void setGender(int gender){
        this.gender = gender;
    }

    public int getMinage() {
        return minAge;
    }

    public void setMinage(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxage() {
        return maxAge;
    }
    public void setMaxage(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        // Doubles are turned into text with String.valueOf, so an unset coordinate goes out as
        // "0.0" and 116.4 as "116.4".
        map.put("lon", String.valueOf(getLongitude()));
        map.put("lat", String.valueOf(getLatitude()));
        map.put("offset", String.valueOf(getOffset()));
        map.put("limit", String.valueOf(getLimit()));
        map.put("offsettype", String.valueOf(getOffsetType()));
        // A gender of zero, the default, means no gender filter is sent.
        if (this.getGender() > 0) {
            map.put("gender",String.valueOf(getGender()));
        }
        // The age bounds are sent only as a pair: with minAge 18 and maxAge 0, neither key is
        // sent.
        if (this.getMinage() > 0 && this.getMaxage() > 0 ) {
            map.put("minage",String.valueOf(getMinage()));
            map.put("maxage",String.valueOf(getMaxage()));
        }
        return map;
    }

}
