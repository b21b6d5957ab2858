/** Stand-in for the map engine's planar render projection (the engine is a renderer, not rebuilt): scales internal metres so that half the Mercator world is halfSize. */
package com.renvinor.renderprojections;

import com.renvinor.components.MapPos;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.MutableVector3D;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector3D;
import com.renvinor.projections.Projection;

public class PlanarRenderProjection implements RenderProjection {
    private final Projection baseProjection;
    private final double scale;

    /** The scale maps pi * radius (half the Mercator world width) to halfSize. */
    public PlanarRenderProjection(Projection baseProjection, double radius, double halfSize) {
        this.baseProjection = baseProjection;
        this.scale = halfSize / (Math.PI * radius);
    }

    public Projection getBaseProjection() {
        return baseProjection;
    }

    @Override
    public Point3D project(MapPos pos) {
        return new Point3D(pos.x * scale, pos.y * scale, pos.z * scale);
    }

    @Override
    public MapPos unproject(Point3D pos) {
        return new MapPos(pos.x / scale, pos.y / scale, pos.z / scale);
    }

    @Override
    public void unproject(double x, double y, double z, MutableMapPos result) {
        result.x = x / scale;
        result.y = y / scale;
        result.z = z / scale;
    }

    @Override
    public double[] getLocalFrameMatrix(Point3D pos) {
        return new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, pos.x, pos.y, pos.z, 1 };
    }

    @Override
    public double[] getTranslateMatrix(Point3D from, Point3D to, double t) {
        return new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, (to.x - from.x) * t, (to.y - from.y) * t, (to.z - from.z) * t, 1 };
    }

    @Override
    public double getDistance(Point3D a, Point3D b) {
        return new Vector3D(a, b).getLength();
    }

    @Override
    public Vector3D getNormal(Point3D pos) {
        return new Vector3D(0, 0, 1);
    }

    @Override
    public void setNormal(double x, double y, double z, MutableVector3D result) {
        result.x = 0;
        result.y = 0;
        result.z = 1;
    }
}
