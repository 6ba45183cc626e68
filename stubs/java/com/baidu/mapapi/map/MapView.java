// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which cannot be had here.
// Only the members the app calls. A plain View that draws nothing; its BaiduMap hands back the
// markers added to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The screen's life, as the SDK asks it to be passed on; this view holds nothing to pause or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
