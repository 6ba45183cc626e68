// Stand-in for the Baidu search SDK's PoiDetailResult (com.baidu.mapapi.search.poi), which cannot
// be had here. Only the members the listener signature and the app need.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
