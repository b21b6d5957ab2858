/** Stand-in for the map engine's map tile (the engine is a renderer, not rebuilt): keeps x, y (counted from the top) and zoom. */
package com.renvinor.components;

public class MapTile {
    public final int x;
    public final int y;
    public final int zoom;

    public MapTile(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
