/** Stand-in for the map engine's vector tile data (the engine is a renderer, not rebuilt): keeps the bytes. */
package com.renvinor.components;

public class TileData {
    private final byte[] data;

    public TileData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
