/** Stand-in for the map engine's tile proxy (the engine is a renderer, not rebuilt): keeps the tile id, the node drawn and the part of the tile used. */
package com.renvinor.renderers.components;

public class MapTileProxy {
    public final long fullTileId;
    public final MapTileQuadTreeNode mapTile;
    public final float dx;
    public final float dy;
    public final float scale;

    public MapTileProxy(long fullTileId, MapTileQuadTreeNode mapTile) {
        this(fullTileId, mapTile, 0, 0, 1);
    }

    public MapTileProxy(long fullTileId, MapTileQuadTreeNode mapTile, float dx, float dy, float scale) {
        this.fullTileId = fullTileId;
        this.mapTile = mapTile;
        this.dx = dx;
        this.dy = dy;
        this.scale = scale;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapTileProxy)) {
            return false;
        }
        MapTileProxy p = (MapTileProxy) o;
        return fullTileId == p.fullTileId && mapTile == p.mapTile && dx == p.dx && dy == p.dy && scale == p.scale;
    }

    @Override
    public int hashCode() {
        return (int) (fullTileId ^ (fullTileId >>> 32)) * 31 + System.identityHashCode(mapTile);
    }
}
