// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which cannot be had here.
// Only the members the app calls. Filled by LocationClient from the position the system
// properties give.
package com.baidu.location;

/**
 * One location result. getLocType() tells a fix (61 GPS, 161 network) from an error such as 62
 * (no usable position).
 */
public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** No setting gives the administrative parts of the address, so these are null. */
    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
