// Stand-in for the Kiwi tracker SDK's loaded sticker: holds no texture.
package com.draviria.tracker.bean;

public class Sticker {
    private final String name;
    private boolean destroyed;

    public Sticker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
