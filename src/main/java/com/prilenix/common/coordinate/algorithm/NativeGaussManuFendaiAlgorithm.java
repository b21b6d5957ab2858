/*
 * Declares native Gauss plane/sphere conversions; the static block loads gauss-algorithm on first
 * use of the class and throws UnsatisfiedLinkError if the library is absent.
 */
package com.prilenix.common.coordinate.algorithm;

/**
 * 高斯正反算Native版
 */
public class NativeGaussManuFendaiAlgorithm {
    static {
        System.loadLibrary("gauss-algorithm");
    }
    public static native void convertFromPlanToSphere(double dAX, double dAY, double vA, double vE, double dAngleInDegrees, double offsetX, double offsetY, NativePoint pt);
    public static native void convertFromSphereToPlan(double lang, double lati, double vAxis, double vE, double dAngleInDegrees, double offsetX, double offsetY, NativePoint pt);
}
