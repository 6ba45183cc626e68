// Stand-in for the Baidu search SDK's CityInfo (com.baidu.mapapi.search.core), which cannot be had
// here. Only the members the app calls: a city suggested for an ambiguous keyword.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
