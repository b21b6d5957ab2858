/** Stand-in for the map engine's point geometry (the engine is a renderer, not rebuilt): holds only its state types, a render position with its local frame. */
package com.renvinor.geometry;

import com.renvinor.components.Point3D;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

import java.util.List;

public abstract class Point extends Geometry {
    public static class PointInfo {
        public final Point3D pos;
        public final double[] localFrameMatrix;

        public PointInfo(Point3D pos, double[] localFrameMatrix) {
            this.pos = pos;
            this.localFrameMatrix = localFrameMatrix;
        }
    }

    public static class PointInternalState extends GeometryInternalState {
        public final List<PointInfo> points;

        public PointInternalState(List<PointInfo> points) {
            this.points = points;
        }
    }

    protected Point(Label label, StyleSet<?> styleSet, Object userData) {
        super(label, styleSet, userData);
    }
}
