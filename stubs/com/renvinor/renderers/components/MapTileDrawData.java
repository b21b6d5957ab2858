/** Stand-in for the map engine's tile draw data (the engine is a renderer, not rebuilt): keeps a tile proxy and its vertex buffers. */
package com.renvinor.renderers.components;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MapTileDrawData {
    public MapTileProxy proxy;
    public double[] tileVerts;
    public float[] tileNormals;
    public FloatBuffer tileTexCoordBuf;
    public ShortBuffer indexBuf;
}
