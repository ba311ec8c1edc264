/*
 * Holds a longitude/latitude pair and an optional address, all fixed at construction through
 * private setters. buildParams turns them into a map of string request fields.
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

public class GeoParams {
    private double latitude;
    private double longitude;
    private String[] address;

    /**
     * Longitude comes first and latitude second. Swapping the arguments swaps the "lng" and "lat"
     * values.
     */
    public GeoParams(double lng, double lat) {
        this.setLongitude(lng);
        this.setLatitude(lat);
    }

    public GeoParams(double lng, double lat, String[] address) {
        this.setLongitude(lng);
        this.setLatitude(lat);
        this.setAddress(address);
    }

    public double getLatitude() {
        return latitude;
    }

    private void setLatitude(double lat) {
        this.latitude = lat;
    }

    public double getLongitude() {
        return longitude;
    }

    private void setLongitude(double lng) {
        this.longitude = lng;
    }

    private void setAddress(final String[] add) {
        this.address = add;
    }

    /**
     * Both coordinates are always written in Double's string form, so 120.5 becomes "120.5".
     */
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("lng", String.valueOf(getLongitude()));
        map.put("lat", String.valueOf(getLatitude()));
        // The address is sent only when exactly three parts are given, joined by commas:
        // {"A","B","C"} gives "A,B,C". A null address or any other length leaves the key out.
        if (address != null && address.length == 3) {
            map.put("address", address[0] + "," + address[1] + "," + address[2]);
        }
        return map;
    }
}
