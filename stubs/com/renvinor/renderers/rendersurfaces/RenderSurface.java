/** Stand-in for the map engine's render surface interface (the engine is a renderer, not rebuilt): the surface calls the renderer makes. */
package com.renvinor.renderers.rendersurfaces;

import com.renvinor.components.Envelope;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.TriangleMesh;

public interface RenderSurface {
    RenderProjection getRenderProjection();

    Point3D getWrappedPoint(Point3D renderPos);

    Point3D getGroundPoint(Point3D renderPos);

    Envelope getUnprojectedEnvelope(Point3D[] renderPosArray);

    Point3D[] getContourVertices(Point3D renderPos);

    TriangleMesh getSurfaceTriangles();

    boolean isSeamlessHorizontalPan();

    int getTileTesselationFactor(Projection tileProj, int roundLevel, int zoomLevelDiff);

    float getBestZoom0Distance(float near, float far, int height);

    float getNearPlane(Point3D cameraPos, Point3D orientationPos, float tiltDeg);

    float getFarPlane(Point3D cameraPos, Point3D orientationPos, float tiltDeg, double tanFOV);

    double[] calculateIntersections(Point3D pos, Vector3D dir, boolean rayCast);

    Point3D getRotationOrigin(Point3D cameraPos);

    float getTileSubdivisionFactor();
}
