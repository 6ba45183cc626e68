// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which cannot be had here.
// The common type of what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
