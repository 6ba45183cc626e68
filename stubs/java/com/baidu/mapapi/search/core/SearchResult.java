// Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core), which cannot
// be had here. Only the members the app calls.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
