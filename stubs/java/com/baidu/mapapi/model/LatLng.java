// Stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi.model), which cannot be had here.
// Only the members the app calls.
package com.baidu.mapapi.model;

/** A point in decimal degrees. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
