// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), which cannot be had
// here. The common type of what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** Builds the overlay that these options describe. */
    abstract Overlay getOverlay();
}
