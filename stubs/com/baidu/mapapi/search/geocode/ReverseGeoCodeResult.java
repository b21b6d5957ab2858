/** Stand-in for the Baidu search SDK (not served here; a web service): a position query's answer; none is ever found. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public LatLng getLocation() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
