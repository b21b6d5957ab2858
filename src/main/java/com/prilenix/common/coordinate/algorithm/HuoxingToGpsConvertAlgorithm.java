/*
 * Undoes the shift that gcj_encrypt applies, with x as latitude and y as longitude in every method
 * here. delta computes the shift at a point from the two transform series, and gcj_encrypt adds
 * that shift. convert_dagai subtracts the shift measured at the input itself, which is only
 * approximate because the shift belongs to the unknown source point. convert_jingque searches for
 * the point whose gcj_encrypt output matches the input.
 */
package com.prilenix.common.coordinate.algorithm;

import com.baidu.mapapi.model.LatLng;

public class HuoxingToGpsConvertAlgorithm {
    /**
     * Bisects latitude and longitude separately inside a box of ±0.01 degrees around the input, so
     * the answer never leaves that box. Each round encrypts the box centre and moves one bound per
     * axis to that centre. The loop stops when both errors are under 1e-9 or after 10000 rounds,
     * and either way returns the last centre.
     */
    public static LatLng convert_jingque(double x, double y) {
        double x1 = x - 0.01d;
        double y1 = y - 0.01d;
        double x2 = x + 0.01d;
        double y2 = y + 0.01d;
        double i = 0.0d;
        while (true) {
            double x_c = (x1 + x2) / 2.0d;
            double y_c = (y1 + y2) / 2.0d;
            LatLng gcj_location = gcj_encrypt(x_c, y_c);
            double x_error = gcj_location.latitude - x;
            double y_error = gcj_location.longitude - y;
            if ((Math.abs(x_error) < 1.0E-9d && Math.abs(y_error) < 1.0E-9d) || i >= 10000.0d) {
                return new LatLng(x_c, y_c);
            } else if (x_error > 0.0d) {
                x2 = x_c;
            } else {
                x1 = x_c;
            }
            if (y_error > 0.0d) {
                y2 = y_c;
            } else {
                y1 = y_c;
            }
            i++;
        }
    }

    public static LatLng convert_dagai(double x, double y) {
        LatLng gcj_offset = delta(x, y);
        return new LatLng(x - gcj_offset.latitude, y - gcj_offset.longitude);
    }

    public static LatLng delta(double x, double y) {
        // transformLat and transformLon take the longitude minus 105 as their x and the latitude
        // minus 35 as their y, which is the reverse of the x/y meaning in this class's other
        // methods.
        double dx = transformLat(y - 105.0d, x - 35.0d);
        double dy = transformLon(y - 105.0d, x - 35.0d);
        double radx = (x / 180.0d) * 3.141592653589793d;
        double magic = Math.sin(radx);
        magic = 1.0d - (0.006693421622965943d * magic) * magic;
        double sqrtmagic = Math.sqrt(magic);
        // The raw series values are turned into degrees by multiplying by 180/π and dividing by a
        // radius that depends on latitude through magic; longitude is also divided by
        // cos(latitude).
        return new LatLng((dx * 180.0d) / ((6335552.717000426d / (magic * sqrtmagic)) * 3.141592653589793d),
                (dy * 180.0d) / ((6378245.0d / sqrtmagic) * Math.cos(radx) * 3.141592653589793d));
    }

    public static LatLng gcj_encrypt(double x, double y) {
        LatLng geoPoint = delta(x, y);
        return new LatLng(x + geoPoint.latitude, y + geoPoint.longitude);
    }

    public static double transformLat(double x, double y) {
        double twoX = x * 2.0d;
        double ret = -100.0d + twoX + y * 3.0d + y * 0.2d * y + 0.1d * x * y + Math.sqrt(Math.abs(x)) * 0.2d
                + (Math.sin(6.0d * x * 3.141592653589793d) * 20.0d
                + Math.sin(twoX * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d;
        double piY = y * 3.141592653589793d;
        return ret + (Math.sin(piY) * 20.0d
                + Math.sin(y / 3.0d * 3.141592653589793d) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(y / 12.0d * 3.141592653589793d) * 160.0d
                + Math.sin(piY / 30.0d) * 320.0d) * 2.0d / 3.0d;
    }

    public static double transformLon(double x, double y) {
        double tenthX = x * 0.1d;
        return x + 300.0d + y * 2.0d + tenthX * x + tenthX * y + Math.sqrt(Math.abs(x)) * 0.1d
                + (Math.sin(6.0d * x * 3.141592653589793d) * 20.0d
                + Math.sin(x * 2.0d * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(x * 3.141592653589793d) * 20.0d
                + Math.sin(x / 3.0d * 3.141592653589793d) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(x / 12.0d * 3.141592653589793d) * 150.0d
                + Math.sin(x / 30.0d * 3.141592653589793d) * 300.0d) * 2.0d / 3.0d;
    }
}
