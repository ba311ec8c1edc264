package me.garlenex.models;

import java.io.Serializable;

/**
 * A group of the nearby groups list (/group/list): its chat group id, name, icon, introduction, number of members
 * and distance in metres.
 */
public class GroupItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String group_name;
    private String icon;
    private String group_intro;
    private int member_count;
    private double distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return group_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return group_intro;
    }

    public int getMemberCount() {
        return member_count;
    }

    public double getDistance() {
        return distance;
    }

}
