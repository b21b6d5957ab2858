/** Stand-in for the map engine's bounding box (the engine is a renderer, not rebuilt): keeps its edges, y grows upward. */
package com.renvinor.components;

public class Bounds {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public Bounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public double getWidth() {
        return right - left;
    }

    public double getHeight() {
        return top - bottom;
    }
}
