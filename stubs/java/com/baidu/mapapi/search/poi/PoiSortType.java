// Stand-in for the Baidu search SDK's PoiSortType (com.baidu.mapapi.search.poi), which cannot be
// had here. Only the members the app calls.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
