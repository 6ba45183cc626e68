// Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map), which cannot be had here.
// Only the members the app calls: a view shown at a point, yOffset pixels from it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
