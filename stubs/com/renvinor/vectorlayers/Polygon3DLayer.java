/** Stand-in for the map engine's 3D polygon layer (the engine is a renderer, not rebuilt): a vector layer of 3D polygons. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.Polygon3D;
import com.renvinor.projections.Projection;

public class Polygon3DLayer extends VectorLayer<Polygon3D> {
    public Polygon3DLayer(Projection projection) {
        super(projection);
    }
}
