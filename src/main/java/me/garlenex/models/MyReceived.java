/*
 * Read-only record of a gift's name and picture, a double and an integer amount, a creation time
 * kept as a string, and an attached User. Because user is a field, User must also be Serializable
 * for this object to serialize.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 收到/送出的礼物
 */
public class MyReceived implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String pic;
    private double real_money;
    private int real_m_money;
    private String create_time;
    private User user;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public double getReal_money() {
        return real_money;
    }

    public int getReal_m_money() {
        return real_m_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public User getUser() {
        return user;
    }

}
