// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which cannot be
// had here. Only the members the app calls.
package com.baidu.location;

/** Receives the results of a LocationClient, on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
