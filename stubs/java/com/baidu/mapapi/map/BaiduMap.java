// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which cannot be had here.
// Only the members the app calls. Nothing is drawn, and nothing that is set is used.
package com.baidu.mapapi.map;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    /** Returns the overlay that the options describe (a Marker for MarkerOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        return options.getOverlay();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }
}
