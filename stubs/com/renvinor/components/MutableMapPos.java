/** Stand-in for the map engine's mutable map position (the engine is a renderer, not rebuilt): keeps x, y and z. */
package com.renvinor.components;

public class MutableMapPos {
    public double x;
    public double y;
    public double z;

    public void setCoords(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
