// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), which cannot be had
// here. It keeps the drawable resource it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
