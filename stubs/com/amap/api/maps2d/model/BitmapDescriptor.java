// Stand-in for AMap's BitmapDescriptor: a marker image.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
