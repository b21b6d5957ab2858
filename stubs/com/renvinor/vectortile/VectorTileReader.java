/** Stand-in for the map engine's vector tile reader interface (the engine is a renderer, not rebuilt): turns tile bytes into a vector tile. */
package com.renvinor.vectortile;

import com.renvinor.components.Bounds;
import com.renvinor.components.TileData;
import com.renvinor.renderers.components.MapTileQuadTreeNode;

public interface VectorTileReader {
    int getMinZoom();

    int getMaxZoom();

    VectorTile createTile(MapTileQuadTreeNode tile, TileData tileData, MapTileQuadTreeNode targetTile, Bounds targetBounds);
}
