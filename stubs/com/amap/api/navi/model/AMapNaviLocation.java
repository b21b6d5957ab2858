/** Stand-in for the navigation SDK's AMapNaviLocation (not served here): a GPS fix as the route engine hands it on (GCJ-02, km/h). */
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;
    private final float bearing;

    public AMapNaviLocation(NaviLatLng coord, float speed, float bearing) {
        this.coord = coord;
        this.speed = speed;
        this.bearing = bearing;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Heading in degrees from north. */
    public float getBearing() {
        return bearing;
    }

    /** The engine is given no altitude with a fix, so it has none to report. */
    public double getAltitude() {
        return 0;
    }
}
