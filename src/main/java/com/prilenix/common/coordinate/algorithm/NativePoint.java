/*
 * Mutable x, y, z holder that is passed into the conversion methods for their results.
 */
package com.prilenix.common.coordinate.algorithm;

public class NativePoint {
    public double x;
    public double y;
    public double z;
}
