/** Stand-in for the map engine's geometry layer (the engine is a renderer, not rebuilt): a vector layer of lines, points and polygons. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.Geometry;
import com.renvinor.projections.Projection;

public class GeometryLayer extends VectorLayer<Geometry> {
    public GeometryLayer(Projection projection) {
        super(projection);
    }
}
