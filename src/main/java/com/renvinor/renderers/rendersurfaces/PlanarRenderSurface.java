/*
 * Provides a flat render surface on which the map lies in the plane z = 0 of a planar render
 * projection built over the base projection. Positions are wrapped or clamped into the base
 * projection bounds. The visible render-space region is turned into a map envelope through a
 * convex hull, and the ground is drawn as one large quad. Near and far clipping distances come
 * from camera height and tilt, and rays are intersected with z = 0.
 */
package com.renvinor.renderers.rendersurfaces;

import com.renvinor.components.Bounds;
import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.Options;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.PlanarRenderProjection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.Const;
import com.renvinor.utils.GeomUtils;
import com.renvinor.utils.TriangleMesh;
import com.renvinor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Planar" render surface.
 */
public class PlanarRenderSurface implements RenderSurface {
    private final PlanarRenderProjection renderProjection;
    private final Options options;
    private final Projection baseProjection;

    public PlanarRenderSurface(final Projection baseProjection, final Options options) {
        this.renderProjection = new PlanarRenderProjection(baseProjection, 6.378137E06, 500000.0);
        this.baseProjection = baseProjection;
        this.options = options;
    }

    @Override
    public RenderProjection getRenderProjection() {
        return renderProjection;
    }

    /**
     * y is always clamped to the bounds, and x is clamped unless seamless panning is on, in which
     * case it wraps modulo the width. For example, with left -180 and width 360, x = 200 gives
     * ratio 1.056 and floor 1, so x becomes -180 + 0.056 × 360 = 20. x = -200 gives floor -1 and
     * becomes 160.
     */
    @Override
    public Point3D getWrappedPoint(final Point3D renderPos) {
        MapPos mapPos = baseProjection.fromInternal(renderProjection.unproject(renderPos));
        Bounds clipBounds = baseProjection.getBounds();
        double mapPosX = Utils.toRange(mapPos.x, clipBounds.left, clipBounds.right);
        double mapPosY = Utils.toRange(mapPos.y, clipBounds.bottom, clipBounds.top);

        // For seamless panning, wrap location into the base projection bounds
        if (options.isSeamlessHorizontalPan()) {
            double clipWidth = clipBounds.getWidth();
            double ratioX = (mapPos.x - clipBounds.left) / clipWidth;
            double ratioFloorX = Math.floor(ratioX);
            if (ratioFloorX != 0) {
                mapPosX = clipBounds.left + (ratioX - ratioFloorX) * clipWidth;
            }
        }
        return renderProjection.project(baseProjection.toInternal(mapPosX, mapPosY));
    }

    @Override
    public Point3D getGroundPoint(final Point3D renderPos) {
        return new Point3D(renderPos.x, renderPos.y, 0);
    }

    /**
     * Only the x and y of each render position are used. If any coordinate passes 95% of its
     * limit, the points are replaced by the four corners of their bounding box clamped to the
     * limits. The limits give 5E5 to the shorter side of the base bounds and scale the longer side
     * in proportion: bounds twice as wide as high give limitX = 1E6 and limitY = 5E5. The hull is
     * then unprojected through GeomUtils.transformConvexHull.
     */
    @Override
    public Envelope getUnprojectedEnvelope(Point3D[] renderPosArray) {
        // Calculate envelope in base projection, ensure that it is on valid bounds
        List<MapPos> glBaseProjectedCoords = new ArrayList<MapPos>(renderPosArray.length + 4);
        double minBaseX = Double.MAX_VALUE;
        double maxBaseX = -Double.MAX_VALUE;
        double minBaseY = Double.MAX_VALUE;
        double maxBaseY = -Double.MAX_VALUE;
        for (int i = 0; i < renderPosArray.length; i++) {
            MapPos glBaseProjectedCoord = new MapPos(renderPosArray[i].x, renderPosArray[i].y);
            glBaseProjectedCoords.add(glBaseProjectedCoord);
            minBaseX = Math.min(minBaseX, renderPosArray[i].x);
            maxBaseX = Math.max(maxBaseX, renderPosArray[i].x);
            minBaseY = Math.min(minBaseY, renderPosArray[i].y);
            maxBaseY = Math.max(maxBaseY, renderPosArray[i].y);
        }

        final double unprojectLimit = 5E5;
        Bounds baseBounds = renderProjection.getBaseProjection().getBounds();
        double baseProjectionLimitX = (unprojectLimit * baseBounds.getWidth() / Math.min(baseBounds.getWidth(), baseBounds.getHeight()));
        double baseProjectionLimitY = (unprojectLimit * baseBounds.getHeight() / Math.min(baseBounds.getWidth(), baseBounds.getHeight()));
        if (minBaseX < -0.95 * baseProjectionLimitX || maxBaseX > 0.95 * baseProjectionLimitX || minBaseY < -0.95 * baseProjectionLimitY || maxBaseY > 0.95 * baseProjectionLimitY) {
            double clampedMinBaseX = Math.max(minBaseX, -baseProjectionLimitX);
            double clampedMaxBaseX = Math.min(maxBaseX, baseProjectionLimitX);
            double clampedMinBaseY = Math.max(minBaseY, -baseProjectionLimitY);
            double clampedMaxBaseY = Math.min(maxBaseY, baseProjectionLimitY);
            glBaseProjectedCoords.clear();
            glBaseProjectedCoords.add(new MapPos(clampedMinBaseX, clampedMinBaseY));
            glBaseProjectedCoords.add(new MapPos(clampedMaxBaseX, clampedMinBaseY));
            glBaseProjectedCoords.add(new MapPos(clampedMaxBaseX, clampedMaxBaseY));
            glBaseProjectedCoords.add(new MapPos(clampedMinBaseX, clampedMaxBaseY));
        }

        // Calculate geographic convex hull
        MapPos[] baseCoords = glBaseProjectedCoords.toArray(new MapPos[glBaseProjectedCoords.size()]);
        MapPos[] baseHullCoords = GeomUtils.calculateConvexHull(baseCoords);
        final GeomUtils.MapPosTransformation unprojectTransform = new GeomUtils.MapPosTransformation() {
            @Override
            public MapPos transform(MapPos basePos) {
                MutableMapPos vertex = new MutableMapPos();
                renderProjection.unproject(basePos.x, basePos.y, basePos.z, vertex);
                return new MapPos(vertex);
            }
        };
        double distThreshold = 50000.0;
        double angleThreshold = 1E-7;
        MapPos[] baseMesh = GeomUtils.transformConvexHull(baseHullCoords, unprojectTransform, distThreshold, angleThreshold);

        return new Envelope(baseMesh);
    }

    @Override
    public Point3D[] getContourVertices(Point3D renderPos) {
        // A plane has no contour, so the result is an empty array.
        return new Point3D[0];
    }

    @Override
    public TriangleMesh getSurfaceTriangles() {
        // Builds one quad spanning ±1.6E07 at z = 0 with upward normals, split into triangles
        // 0-1-2 and 0-2-3. Its texture coordinates run from 0 to 32 on each axis, and the builder
        // sizes 4, 4, 4, 2 match the counts added.
        TriangleMesh.Builder builder = TriangleMesh.builder(4, 4, 4, 2);
        final float tileRange = 32;
        final float mapRange = 1.6E07f;
        builder.addVertex(-mapRange, -mapRange, 0);
        builder.addVertex(mapRange, -mapRange, 0);
        builder.addVertex(mapRange, mapRange, 0);
        builder.addVertex(-mapRange, mapRange, 0);
        builder.addTexCoord(0, 0);
        builder.addTexCoord(0, tileRange);
        builder.addTexCoord(tileRange, tileRange);
        builder.addTexCoord(tileRange, 0);
        builder.addNormal(0, 0, 1);
        builder.addNormal(0, 0, 1);
        builder.addNormal(0, 0, 1);
        builder.addNormal(0, 0, 1);
        builder.addTriangle(0, 1, 2);
        builder.addTriangle(0, 2, 3);
        return builder.build();
    }

    @Override
    public boolean isSeamlessHorizontalPan() {
        return options.isSeamlessHorizontalPan();
    }

    @Override
    public int getTileTesselationFactor(final Projection tileProj, final int roundLevel, final int zoomLevelDiff) {
        // Tiles already in the base projection need no subdivision.
        if (tileProj.equals(baseProjection)) {
            return 1;
        }

        // Shift binds looser than minus, so this is 1 << (6 - roundLevel): level 0 gives 64, level
        // 2 gives 16, and level 6 or above gives 1.
        return roundLevel < 6 ? 1 << 6 - roundLevel : 1;
    }

    @Override
    public float getBestZoom0Distance(float near, float far, int height) {
        // Scales far by 500000 divided by the viewport height times the tangent of half the
        // vertical field of view.
        return far * 500000.0f / (height * Const.HALF_FOV_TAN_Y);
    }

    @Override
    public float getNearPlane(Point3D cameraPos, Point3D orientationPos, float tiltDeg) {
        double height = cameraPos.z;
        // Near is height minus 600.24, at least 0.25 and at most 0.9 × height. A height of 1000
        // gives 399.76.
        double nearClipping = Math.max(height - 600.2401123046875, 0.25);
        nearClipping = Math.min(0.9 * height, nearClipping);
        float tiltFromVertical = tiltDeg - 35.0f;

        // Tilt is measured relative to 35 degrees, and 35 × 0.017453292 ≈ 0.6109 is the radian
        // constant used. Tilt 35 scales near by cos 35 / cos 0 ≈ 0.82, and tilt 90 scales it by
        // cos 35 / cos 55 ≈ 1.43. The result is capped at 5000.
        if (Math.abs(tiltFromVertical) < 90.0f) {
            double angleToCamera = Math.cos(tiltFromVertical * 0.017453292f);
            nearClipping = nearClipping * Math.cos(0.6108652353286743) / angleToCamera;
        }

        //Limit planar near plane
        return (float) (Math.min(nearClipping, 5000.0));
    }

    @Override
    public float getFarPlane(Point3D cameraPos, Point3D orientationPos, float tiltDeg, double tanFOV) {
        double height = cameraPos.z;
        // Tilt 0 caps the distance at height × cos 35 / cos 35 × 1.1 = 1.1 × height. Tilt 55 or
        // more leaves it at tanFOV × height.
        double viewDistance = tanFOV * height;
        float viewDistFromVertical = tiltDeg + 35.0f;
        // Limit view distance towards the horizon
        if (viewDistFromVertical < 90.0f) {
            double angleToCamera = Math.cos(viewDistFromVertical * 0.017453292f);
            viewDistance = Math.min(viewDistance, height * Math.cos(0.6108652353286743) / angleToCamera * 1.1);
        }
        return (float) viewDistance;
    }

    @Override
    public double[] calculateIntersections(Point3D pos, Vector3D dir, boolean rayCast) {
        // Solving pos.z + t × dir.z = 0 gives t = -pos.z / dir.z, which can be negative. A ray
        // parallel to the plane yields 0 when ray casting and no intersections otherwise.
        if (dir.z == 0) {
            return rayCast ? new double[]{0.0} : new double[]{};
        } else {
            return new double[]{-pos.z / dir.z};
        }
    }

    @Override
    public Point3D getRotationOrigin(Point3D cameraPos) {
        return cameraPos;
    }

    @Override
    public float getTileSubdivisionFactor() {
        return 1.0f;
    }
}
