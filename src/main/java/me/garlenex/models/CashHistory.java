/*
 * Read-only entry pairing an amount held as a double with an update time kept as an unparsed
 * string.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 提现记录
 */
public class CashHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private double real_money;
    private String update_time;

    public double getReal_money() {
        return real_money;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
