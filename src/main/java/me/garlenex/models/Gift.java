/*
 * Describes a gift with an id, a name, a picture and three amounts: two integers and one double.
 * The id, picture, m_money and real_money have setters, so a gift can be built or adjusted in
 * code, while name and real_m_money can only be read.
 */
package me.garlenex.models;

import java.io.Serializable;

public class Gift implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String pic;
    private int m_money;
    private int real_m_money;
    private double real_money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getM_money() {
        return m_money;
    }

    public void setM_money(int m_money) {
        this.m_money = m_money;
    }

    public int getReal_m_money() {
        return real_m_money;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

}
