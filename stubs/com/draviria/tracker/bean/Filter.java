// Stand-in for the Kiwi tracker SDK's image filter entry (a named lookup picture under assets/filter).
package com.draviria.tracker.bean;

public class Filter {
    private String name;

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
