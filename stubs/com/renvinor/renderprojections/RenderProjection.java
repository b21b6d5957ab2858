/** Stand-in for the map engine's render projection (the engine is a renderer, not rebuilt): internal coordinates to render space and back. */
package com.renvinor.renderprojections;

import com.renvinor.components.MapPos;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.MutableVector3D;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector3D;

public interface RenderProjection {
    Point3D project(MapPos pos);

    MapPos unproject(Point3D pos);

    void unproject(double x, double y, double z, MutableMapPos result);

    /** Column-major frame at the point: east in [0..2], north in [4..6], up in [8..10], the point in [12..14]. */
    double[] getLocalFrameMatrix(Point3D pos);

    /** Column-major matrix that moves the fraction t of the way from one point to the other. */
    double[] getTranslateMatrix(Point3D from, Point3D to, double t);

    double getDistance(Point3D a, Point3D b);

    Vector3D getNormal(Point3D pos);

    void setNormal(double x, double y, double z, MutableVector3D result);
}
