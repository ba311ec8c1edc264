// Stand-in for Google Maps' Marker: a marker placed on the (blank) map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private boolean draggable;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public void remove() {
        // Only flags it; Google's takes it off the map.
        removed = true;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
