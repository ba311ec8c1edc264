package me.garlenex.models;

import java.io.Serializable;

public class GroupItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private double distance;

    public double getDistance() {
        return distance;
    }

}
