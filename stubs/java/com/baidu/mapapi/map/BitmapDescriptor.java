// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), which cannot be had
// here.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
