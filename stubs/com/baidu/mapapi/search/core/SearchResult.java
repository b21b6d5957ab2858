/** Stand-in for the Baidu search SDK (not served here; a web service): a search answer's error code. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    /** Nothing is ever found here. */
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
