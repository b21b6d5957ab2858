/** Stand-in for the Baidu map SDK's route call (not served here; it opens the maker's app): a route's ends. */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

    public RouteParaOption startPoint(LatLng point) {
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        return this;
    }

    public RouteParaOption startName(String name) {
        return this;
    }

    public RouteParaOption endName(String name) {
        return this;
    }
}
