/*
 * Read-only record of a city name, a distance as a double and a time as a long, with no setters.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 用户最后的位置
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    private String city;
    private double distance;
    private long time;

    public String getCity() {
        return city;
    }

    public double getDistance() {
        return distance;
    }

    public long getTime() {
        return time;
    }

}
