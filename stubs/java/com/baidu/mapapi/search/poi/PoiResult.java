// Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi), which cannot be had
// here. Only the members the app calls: one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        this.error = error;
        this.allPoi = allPoi;
    }

    /** The places of this page, nearest first; null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** Cities to try for an ambiguous keyword; the place list holds one city, so none. */
    public List<CityInfo> getSuggestCityList() {
        return null;
    }
}
