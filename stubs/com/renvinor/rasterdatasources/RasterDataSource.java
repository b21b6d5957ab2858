/** Stand-in for the map engine's raster data source interface (the engine is a renderer, not rebuilt): a source of map tile images. */
package com.renvinor.rasterdatasources;

import com.renvinor.components.MapTile;
import com.renvinor.components.TileBitmap;
import com.renvinor.projections.Projection;

public interface RasterDataSource {
    interface OnChangeListener {
        void onTilesChanged();
    }

    Projection getProjection();

    int getMinZoom();

    int getMaxZoom();

    TileBitmap loadTile(MapTile tile);

    void addOnChangeListener(OnChangeListener listener);

    void removeOnChangeListener(OnChangeListener listener);
}
