/** Stand-in for the map engine's 2D vector (the engine is a renderer, not rebuilt): 2D point math on x and y. */
package com.renvinor.components;

public class Vector {
    public final double x;
    public final double y;

    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector(float x, float y) {
        this((double) x, (double) y);
    }

    public double getDistanceFromPoint2D(Vector v) {
        return Math.hypot(x - v.x, y - v.y);
    }

    public Vector getSubtracted2D(Vector v) {
        return new Vector(x - v.x, y - v.y);
    }

    /** The point at the given fraction of the way from this point to v. */
    public Vector getPointBetween2D(Vector v, float t) {
        return new Vector(x + (v.x - x) * t, y + (v.y - y) * t);
    }
}
