/*
 * Holds a single string id, with no setter.
 */
package me.garlenex.models;

import java.io.Serializable;

public class Group implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

}
