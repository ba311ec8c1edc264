/*
 * Wraps an integer id and defines four public constants, numbered 1 through 4, that are named for
 * posting visibility.
 */
package me.garlenex.models;

import java.io.Serializable;

public class Permissions implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    public int getId() {
        return id;
    }

    public static final int POST_PUBLIC_TO_THE_WORLD = 1;
    public static final int POST_PUBLIC_TO_TIMELINE = 2;
    public static final int POST_PRIVATE_TO_SIGN_IN = 3;
    public static final int POST_PRIVATE_TO_MEMBER = 4;
}
