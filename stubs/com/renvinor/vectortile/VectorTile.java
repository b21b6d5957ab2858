/** Stand-in for the map engine's vector tile (the engine is a renderer, not rebuilt): keeps a tile's geometry and billboard layers. */
package com.renvinor.vectortile;

import com.renvinor.vectorlayers.BillBoardLayer;
import com.renvinor.vectorlayers.GeometryLayer;

import java.util.List;

public class VectorTile {
    private final List<GeometryLayer> geometryLayers;
    private final List<BillBoardLayer<?>> billBoardLayers;

    public VectorTile(List<GeometryLayer> geometryLayers, List<BillBoardLayer<?>> billBoardLayers) {
        this.geometryLayers = geometryLayers;
        this.billBoardLayers = billBoardLayers;
    }

    public List<GeometryLayer> getGeometryLayers() {
        return geometryLayers;
    }

    public List<BillBoardLayer<?>> getBillBoardLayers() {
        return billBoardLayers;
    }
}
