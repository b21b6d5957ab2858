/** Stand-in for the map engine's line geometry (the engine is a renderer, not rebuilt): keeps its vertices and works out their render-space edges and points. */
package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.LineStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

import java.util.ArrayList;
import java.util.List;

public class Line extends Geometry {
    /** One edge in render space. */
    public static class EdgeInfo {
        public final Point3D start;
        public final Point3D end;

        public EdgeInfo(Point3D start, Point3D end) {
            this.start = start;
            this.end = end;
        }
    }

    public static class LineInternalState extends GeometryInternalState {
        public final List<EdgeInfo> lines;
        public final List<Point.PointInfo> points;

        public LineInternalState(List<EdgeInfo> lines, List<Point.PointInfo> points) {
            this.lines = lines;
            this.points = points;
        }
    }

    private final List<MapPos> mapPoses;

    public Line(List<MapPos> mapPoses, Label label, StyleSet<LineStyle> styleSet, Object userData) {
        super(label, styleSet, userData);
        this.mapPoses = new ArrayList<MapPos>(mapPoses);
    }

    /** Converts map positions to internal coordinates. */
    public static void projectVertices(Projection projection, List<MapPos> mapPoses, List<MapPos> internalPoses) {
        for (MapPos mapPos : mapPoses) {
            internalPoses.add(projection.toInternal(mapPos));
        }
    }

    /** Adds the render-space edges between consecutive internal positions, and back to the first one if closed. */
    public static void buildEdges(RenderProjection renderProjection, List<MapPos> internalPoses, List<EdgeInfo> edges, boolean closed) {
        int n = internalPoses.size();
        if (n < 2) {
            return;
        }
        Point3D first = renderProjection.project(internalPoses.get(0));
        Point3D prev = first;
        for (int i = 1; i < n; i++) {
            Point3D next = renderProjection.project(internalPoses.get(i));
            edges.add(new EdgeInfo(prev, next));
            prev = next;
        }
        if (closed) {
            edges.add(new EdgeInfo(prev, first));
        }
    }

    /** The box of the internal positions. */
    public static Envelope calculateEnvelope(RenderProjection renderProjection, List<MapPos> internalPoses, boolean closed) {
        return new Envelope(internalPoses.toArray(new MapPos[internalPoses.size()]));
    }

    @Override
    public void calculateInternalState() {
        RenderProjection renderProjection = getRenderProjection();
        List<MapPos> internalPoses = new ArrayList<MapPos>(mapPoses.size());
        projectVertices(getProjection(), mapPoses, internalPoses);
        List<EdgeInfo> edges = new ArrayList<EdgeInfo>(internalPoses.size());
        buildEdges(renderProjection, internalPoses, edges, false);
        List<Point.PointInfo> points = new ArrayList<Point.PointInfo>(internalPoses.size());
        for (MapPos internalPos : internalPoses) {
            Point3D pos = renderProjection.project(internalPos);
            points.add(new Point.PointInfo(pos, renderProjection.getLocalFrameMatrix(pos)));
        }
        setInternalState(new LineInternalState(edges, points));
    }

    @Override
    public Envelope getInternalEnvelope() {
        List<MapPos> internalPoses = new ArrayList<MapPos>(mapPoses.size());
        projectVertices(getProjection(), mapPoses, internalPoses);
        return calculateEnvelope(getRenderProjection(), internalPoses, false);
    }

    /** The point of the line nearest to the click, or its first point without a click. */
    @Override
    public Point3D calculateInternalClickPos(Point3D clickPos) {
        LineInternalState state = (LineInternalState) internalState;
        if (state == null || state.points.isEmpty()) {
            return null;
        }
        Point3D best = state.points.get(0).pos;
        if (clickPos == null) {
            return best;
        }
        double bestDist = Double.MAX_VALUE;
        for (EdgeInfo edge : state.lines) {
            double dx = edge.end.x - edge.start.x, dy = edge.end.y - edge.start.y, dz = edge.end.z - edge.start.z;
            double len2 = dx * dx + dy * dy + dz * dz;
            double t = len2 == 0 ? 0 : ((clickPos.x - edge.start.x) * dx + (clickPos.y - edge.start.y) * dy + (clickPos.z - edge.start.z) * dz) / len2;
            t = Math.max(0, Math.min(1, t));
            Point3D p = new Point3D(edge.start.x + dx * t, edge.start.y + dy * t, edge.start.z + dz * t);
            double dist = Math.pow(p.x - clickPos.x, 2) + Math.pow(p.y - clickPos.y, 2) + Math.pow(p.z - clickPos.z, 2);
            if (dist < bestDist) {
                bestDist = dist;
                best = p;
            }
        }
        return best;
    }
}
