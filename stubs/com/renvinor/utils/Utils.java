/** Stand-in for the map engine's small helpers (the engine is a renderer, not rebuilt): clamping and powers of two. */
package com.renvinor.utils;

public class Utils {
    public static double toRange(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float toRange(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The smallest power of two not below the value (1 for values below 1). */
    public static int upperPow2(int value) {
        int pow = 1;
        while (pow < value) {
            pow <<= 1;
        }
        return pow;
    }
}
