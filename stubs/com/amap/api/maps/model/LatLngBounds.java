/** Stand-in for the AMap map SDK's LatLngBounds (navigation SDK, not served here): the south-west and north-east corners of a box. */
package com.amap.api.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
