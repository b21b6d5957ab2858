/** Stand-in for the navigation SDK's NaviInfo (not served here): what is left of the route from the last GPS fix. */
package com.amap.api.navi.model;

public class NaviInfo {
    private final NaviLatLng coord;
    private final int pathRetainDistance;
    private final int direction;

    public NaviInfo(NaviLatLng coord, int pathRetainDistance, int direction) {
        this.coord = coord;
        this.pathRetainDistance = pathRetainDistance;
        this.direction = direction;
    }

    /** The fix this was worked out from (GCJ-02). */
    public NaviLatLng getCoord() {
        return coord;
    }

    /** Metres left along the route's straight legs, from the fix to the end point. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Degrees from north, from the fix towards the next route point. */
    public int getDirection() {
        return direction;
    }
}
