// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which cannot be had
// here. It keeps the centre and zoom level to move the map to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
