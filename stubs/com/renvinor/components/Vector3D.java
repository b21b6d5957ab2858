/** Stand-in for the map engine's 3D vector (the engine is a renderer, not rebuilt): vector math on x, y and z. */
package com.renvinor.components;

public class Vector3D {
    public final double x;
    public final double y;
    public final double z;

    public Vector3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The vector from one point to another. */
    public Vector3D(Point3D from, Point3D to) {
        this(to.x - from.x, to.y - from.y, to.z - from.z);
    }

    public Vector3D(Vector3D v) {
        this(v.x, v.y, v.z);
    }

    public double getLength() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3D getNormalized() {
        double len = getLength();
        return len == 0 ? this : new Vector3D(x / len, y / len, z / len);
    }

    public static double dotProduct(Vector3D a, Vector3D b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3D crossProduct(Vector3D a, Vector3D b) {
        return new Vector3D(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }
}
