// Stand-in for the Baidu search SDK's PoiIndoorResult (com.baidu.mapapi.search.poi), which cannot
// be had here. Only the type that the listener signature needs.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
