/** Stand-in for the Baidu map SDK (not served here; needs native code): area of the latitude/longitude box between two BD-09 corners, on WGS84. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class AreaUtil {

    /** Radius of the sphere with the WGS84 ellipsoid's area, in metres. */
    private static final double AUTHALIC_RADIUS = 6371007.2;

    /** In square metres: R² · |Δlongitude| · |sin(latitude1) − sin(latitude2)|. */
    public static double calculateArea(LatLng corner1, LatLng corner2) {
        corner1 = CoordinateConverter.toGps(corner1);
        corner2 = CoordinateConverter.toGps(corner2);
        double dLon = Math.toRadians(Math.abs(corner1.longitude - corner2.longitude));
        double dSin = Math.abs(Math.sin(Math.toRadians(corner1.latitude)) - Math.sin(Math.toRadians(corner2.latitude)));
        return AUTHALIC_RADIUS * AUTHALIC_RADIUS * dLon * dSin;
    }
}
