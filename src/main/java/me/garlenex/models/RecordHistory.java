/*
 * Read-only entry of a creation time as a string, an integer amount and an integer type code, with
 * no setters.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 金币流水
 */
public class RecordHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String create_time;
    private int m_money;
    private int type;

    public String getCreate_time() {
        return create_time;
    }

    public int getM_money() {
        return m_money;
    }

    public int getType() {
        return type;
    }

}
