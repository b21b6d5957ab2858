/** Stand-in for the map engine's tile fetch task base (the engine is a renderer, not rebuilt): marks the tile as being retrieved and files fetched bytes into the caches. */
package com.renvinor.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvinor.components.Components;
import com.renvinor.components.MapTile;

public abstract class FetchTileTask implements Task {
    protected final MapTile tile;
    protected final Components components;
    protected final long rasterTileId;

    public FetchTileTask(MapTile tile, Components components, long tileIdOffset) {
        this.tile = tile;
        this.components = components;
        // the quad tree id: tiles of lower zooms come first
        this.rasterTileId = tileIdOffset + ((1L << (2 * tile.zoom)) - 1) / 3 + ((long) tile.y << tile.zoom) + tile.x;
    }

    @Override
    public void run() {
        components.retrievingTiles.add(rasterTileId);
    }

    protected void cleanUp() {
        components.retrievingTiles.remove(rasterTileId);
        components.mapRenderers.getMapRenderer().requestRenderView();
    }

    /** Files tile bytes read from the persistent cache into the memory caches. */
    protected void finished(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            components.compressedMemoryCache.add(rasterTileId, data);
            components.textureMemoryCache.add(rasterTileId, bitmap);
        }
    }

    @Override
    public void cancel() {
        components.retrievingTiles.remove(rasterTileId);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
