/** Stand-in for the Baidu map SDK (not served here; needs native code): geodesic distance between BD-09 points, on the WGS84 ellipsoid. */
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    /** In metres. */
    public static double getDistance(LatLng from, LatLng to) {
        from = CoordinateConverter.toGps(from);
        to = CoordinateConverter.toGps(to);
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
