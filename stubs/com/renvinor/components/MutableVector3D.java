/** Stand-in for the map engine's mutable 3D vector (the engine is a renderer, not rebuilt): keeps x, y and z. */
package com.renvinor.components;

public class MutableVector3D {
    public double x;
    public double y;
    public double z;
}
