// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which cannot be had
// here. Only the members the app calls. The device position comes from the system properties
// baidu.location.latitude and baidu.location.longitude (decimal degrees, bd09ll) and the optional
// baidu.location.address; without a position the result is the SDK's no-fix code 62.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one result to every registered listener on the main thread; stop() cancels a
 * result that has not been delivered yet.
 */
public class LocationClient {
    /** Network fix: the code reported for a position set by the properties. */
    private static final int TYPE_NETWORK_LOCATION = 161;
    /** No usable position to locate from. */
    private static final int TYPE_CRITERIA_EXCEPTION = 62;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        String latitude = System.getProperty("baidu.location.latitude");
        String longitude = System.getProperty("baidu.location.longitude");
        if (latitude != null && longitude != null) {
            try {
                return new BDLocation(TYPE_NETWORK_LOCATION, Double.parseDouble(latitude.trim()),
                        Double.parseDouble(longitude.trim()), System.getProperty("baidu.location.address"));
            } catch (NumberFormatException e) {
                // An unreadable setting is no position.
            }
        }
        return new BDLocation(TYPE_CRITERIA_EXCEPTION, 0, 0, null);
    }
}
