/*
 * Read-only city name with latitude and longitude as doubles; nothing in the class checks that the
 * coordinates are in range.
 */
package me.garlenex.models;

import java.io.Serializable;

public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    private String city;
    private double lat;
    private double lng;

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

}
