/** Stand-in for the map engine's 3D polygon (the engine is a renderer, not rebuilt): holds only its state type, coloured triangles around an origin. */
package com.renvinor.geometry;

import com.renvinor.components.Point3D;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

public abstract class Polygon3D extends VectorElement {
    public static class Polygon3DInternalState extends InternalState {
        public final Point3D origin;
        public final float[] vertices;
        public final float[] colors;

        public Polygon3DInternalState(Point3D origin, float[] vertices, float[] colors) {
            this.origin = origin;
            this.vertices = vertices;
            this.colors = colors;
        }
    }

    protected Polygon3D(Label label, StyleSet<?> styleSet, Object userData) {
        super(label, styleSet, userData);
    }

    @Override
    public Polygon3DInternalState getInternalState() {
        return (Polygon3DInternalState) internalState;
    }
}
