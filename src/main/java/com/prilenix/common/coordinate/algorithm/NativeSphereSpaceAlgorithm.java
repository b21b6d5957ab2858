/*
 * Declares native space/sphere conversions that take ai, ei and three diff_4d values. It loads the
 * same gauss-algorithm library, which the JVM loads only once.
 */
package com.prilenix.common.coordinate.algorithm;

/**
 * 高斯空间转换Native版
 */
public class NativeSphereSpaceAlgorithm {
    static {
        System.loadLibrary("gauss-algorithm");
    }
    public static native void convertFromSpaceToSphere(double ai, double ei, double diff_4dx, double diff_4dy, double diff_4dz, NativePoint point);
    public static native void convertFromSphereToSpace(double ai, double ei,double diff_4dx, double diff_4dy, double diff_4dz, NativePoint point);
}
