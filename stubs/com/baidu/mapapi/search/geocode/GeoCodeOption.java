/** Stand-in for the Baidu search SDK (not served here; a web service): an address query, with no server to send it to. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
