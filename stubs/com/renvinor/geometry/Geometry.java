/** Stand-in for the map engine's geometry base (the engine is a renderer, not rebuilt): a vector element drawn on the ground. */
package com.renvinor.geometry;

import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

public abstract class Geometry extends VectorElement {
    public static class GeometryInternalState extends InternalState {
    }

    public Geometry(Label label, StyleSet<?> styleSet, Object userData) {
        super(label, styleSet, userData);
    }
}
