package com.prilenix.ui.map;

import java.io.Serializable;

/**
 * A point on the Baidu map: x is the latitude and y the longitude (BD-09).
 */
public class MyMapPoint implements Serializable {
    private final double x;
    private final double y;

    /**
     * Latitude comes first, then longitude.
     */
    public MyMapPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
