/**
 * Stand-in for the Baidu map SDK (not served here; needs native code): WGS84 (GPS) or GCJ-02 to BD-09 with the
 * published offsets, so that the app's HuoxingToGpsConvertAlgorithm and BaiduMapConvertAlgorithm give the input back.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, GCJ02
    }

    /** PI * 3000 / 180 */
    private static final double X_PI = 52.35987755982988;

    private CoordType mFrom = CoordType.GPS;
    private LatLng mCoord;

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        double lat = mCoord.latitude;
        double lng = mCoord.longitude;
        if (mFrom == CoordType.GPS) {
            // WGS84 -> GCJ-02
            double dLat = transformLat(lng - 105.0, lat - 35.0);
            double dLng = transformLon(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - 0.006693421622965943 * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            lat += dLat * 180.0 / (6335552.717000426 / (magic * sqrtMagic) * Math.PI);
            lng += dLng * 180.0 / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        // GCJ-02 -> BD-09, then refined until the BD-09 -> GCJ-02 formula gives the input back
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLat = z * Math.sin(theta) + 0.006;
        double bdLng = z * Math.cos(theta) + 0.0065;
        for (int i = 0; i < 3; i++) {
            double x = bdLng - 0.0065, y = bdLat - 0.006;
            z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            bdLat += lat - z * Math.sin(theta);
            bdLng += lng - z * Math.cos(theta);
        }
        return new LatLng(bdLat, bdLng);
    }

    /** The WGS84 point that convert() takes to this BD-09 point, corrected until it gives the point back. */
    static LatLng toGps(LatLng bd) {
        LatLng gps = bd;
        for (int i = 0; i < 10; i++) {
            LatLng got = new CoordinateConverter().coord(gps).convert();
            gps = new LatLng(gps.latitude + bd.latitude - got.latitude, gps.longitude + bd.longitude - got.longitude);
        }
        return gps;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
