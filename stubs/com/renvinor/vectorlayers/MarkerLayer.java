/** Stand-in for the map engine's marker layer (the engine is a renderer, not rebuilt): a billboard layer of markers. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.Marker;
import com.renvinor.projections.Projection;

public class MarkerLayer extends BillBoardLayer<Marker> {
    public MarkerLayer(Projection projection) {
        super(projection);
    }
}
