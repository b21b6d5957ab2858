/** Stand-in for the map engine's polygon geometry (the engine is a renderer, not rebuilt): holds only its state type, triangles around an origin with outline edges and points. */
package com.renvinor.geometry;

import com.renvinor.components.Point3D;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

import java.util.List;

public abstract class Polygon extends Geometry {
    public static class PolygonInternalState extends GeometryInternalState {
        public final Point3D origin;
        public final float[] vertices;
        public final float[] uvs;
        public final List<Line.EdgeInfo> lines;
        public final List<Point.PointInfo> points;

        public PolygonInternalState(Point3D origin, float[] vertices, float[] uvs, List<Line.EdgeInfo> lines, List<Point.PointInfo> points) {
            this.origin = origin;
            this.vertices = vertices;
            this.uvs = uvs;
            this.lines = lines;
            this.points = points;
        }
    }

    protected Polygon(Label label, StyleSet<?> styleSet, Object userData) {
        super(label, styleSet, userData);
    }
}
