/*
 * Subclass of Moment that adds only its own serialVersionUID.
 */
package me.garlenex.models;

import java.io.Serializable;

public class NewMoment extends Moment implements Serializable {
    private static final long serialVersionUID = 1L;
}
