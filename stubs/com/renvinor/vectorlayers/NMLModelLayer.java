/** Stand-in for the map engine's 3D model layer (the engine is a renderer, not rebuilt): a vector layer of models with a fixed alpha test reference. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.NMLModel;
import com.renvinor.projections.Projection;

public class NMLModelLayer extends VectorLayer<NMLModel> {
    public NMLModelLayer(Projection projection) {
        super(projection);
    }

    public float getAlphaTestRef() {
        return 0.5f;
    }
}
