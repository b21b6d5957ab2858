/** Stand-in for the map engine's vector tile cache (the engine is a renderer, not rebuilt): keeps vector tiles by id. */
package com.renvinor.cache;

import com.renvinor.vectortile.VectorTile;

import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

public class VectorTileCache {
    private final TreeMap<Long, VectorTile> tiles = new TreeMap<Long, VectorTile>();

    public synchronized VectorTile get(long id) {
        return tiles.get(id);
    }

    public synchronized VectorTile getWithoutMod(long id) {
        return tiles.get(id);
    }

    public synchronized void add(long id, VectorTile tile) {
        tiles.put(id, tile);
    }

    public synchronized void removeRange(long start, long end) {
        tiles.subMap(start, end).clear();
    }

    /** The number of tiles given GL buffers; none. */
    public int createAndDeleteTiles(GL10 gl) {
        return 0;
    }
}
