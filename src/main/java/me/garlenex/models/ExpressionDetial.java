/*
 * Pairs an Expression header with a list of strings belonging to it, both read-only.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class ExpressionDetial implements Serializable {
    private static final long serialVersionUID = 1L;

    private Expression base;
    private List<String> list;

    public Expression getBase() {
        return base;
    }

    public List<String> getList() {
        return list;
    }

}
