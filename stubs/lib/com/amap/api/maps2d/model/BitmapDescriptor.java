// Stand-in for AMap's 2D map SDK BitmapDescriptor (not served): a marker's image resource.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
