// Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), which cannot be had
// here. Only the members the app calls: it hands the route to the Baidu Maps app with an Intent.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

    /**
     * Opens a driving route from the start to the end point in the Baidu Maps app.
     *
     * @throws BaiduMapAppNotSupportNaviException when no installed app takes the route
     */
    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        String uri = "baidumap://map/direction?origin=" + place(option.startPoint, option.startName)
                + "&destination=" + place(option.endPoint, option.endName)
                + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(MAP_APP_PACKAGE);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed or does not support navigation");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** "latlng:lat,lng|name:..." as the app's direction link takes a place. */
    private static String place(LatLng point, String name) {
        String place = "latlng:" + point.latitude + "," + point.longitude;
        if (name != null) {
            place += "|name:" + Uri.encode(name);
        }
        return place;
    }
}
