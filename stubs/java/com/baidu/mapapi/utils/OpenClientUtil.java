// Stand-in for the Baidu map SDK's OpenClientUtil (com.baidu.mapapi.utils), which cannot be had
// here. Only the members the app calls.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

    /** Opens the Baidu Maps app's page in the app market, if any market is installed. */
    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
