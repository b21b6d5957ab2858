/*
 * Thin Java entry points that forward Gauss plane-to-sphere and sphere-to-plane conversions to
 * Gaosi, passing the angle and offsets through unchanged. Both methods return void, so callers
 * read the result from the NativePoint they pass in.
 */
package com.prilenix.common.coordinate.algorithm;

import com.prilenix.common.coordinate.gaosi.Gaosi;

public class NativeGaussAlgorithm {

    public static void convertFromPlanToSphere(double dAX,
                                               double dAY,
                                               double vA,
                                               double vE,
                                               double dAngleInDegrees,
                                               double offsetX,
                                               double offsetY,
                                               NativePoint lon) {
        Gaosi.GaussProjInvCalFendai(dAX, dAY, lon, vA, vE, dAngleInDegrees, offsetX, offsetY);
    }

    public static void convertFromSphereToPlan(double lon,
                                               double lat,
                                               double vA,
                                               double vE,
                                               double dAngleInDegrees,
                                               double offsetX,
                                               double offsetY,
                                               NativePoint pt) {
        // Callers pass longitude first, but Gaosi takes latitude first, so the two are swapped
        // here.
        Gaosi.GaussProjCalFendai(lat, lon, pt, vA, vE, dAngleInDegrees, offsetX, offsetY);
    }
}
