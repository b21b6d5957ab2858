/** Stand-in for the map engine's vector tile source interface (the engine is a renderer, not rebuilt): a source of vector tile bytes. */
package com.renvinor.vectordatasources;

import com.renvinor.components.TileData;
import com.renvinor.projections.Projection;
import com.renvinor.renderers.components.MapTileQuadTreeNode;

public interface VectorTileDataSource {
    interface OnChangeListener {
        void onTilesChanged();
    }

    Projection getProjection();

    int getMinZoom();

    int getMaxZoom();

    TileData loadTile(MapTileQuadTreeNode tile);

    void addOnChangeListener(OnChangeListener listener);

    void removeOnChangeListener(OnChangeListener listener);
}
