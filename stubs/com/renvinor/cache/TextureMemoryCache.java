/** Stand-in for the map engine's GL tile texture cache (the engine is a renderer, not rebuilt): keeps tile bitmaps by id, builds no textures, so no texture id is ever found. */
package com.renvinor.cache;

import android.graphics.Bitmap;

import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureMemoryCache {
    private final TreeMap<Long, Bitmap> bitmaps = new TreeMap<Long, Bitmap>();

    /** The GL texture id of a tile; 0, as no textures are built. */
    public int get(long id) {
        return 0;
    }

    public int getWithoutMod(long id) {
        return 0;
    }

    public synchronized void add(long id, Bitmap bitmap) {
        bitmaps.put(id, bitmap);
    }

    public synchronized void removeRange(long start, long end) {
        bitmaps.subMap(start, end).clear();
    }

    public synchronized void onSurfaceCreated(GL10 gl) {
        bitmaps.clear();
    }

    /** The number of textures built; none. */
    public int createAndDeleteTextures(GL10 gl) {
        return 0;
    }
}
