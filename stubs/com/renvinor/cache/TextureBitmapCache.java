/** Stand-in for the map engine's GL bitmap texture cache (the engine is a renderer, not rebuilt): builds no textures. */
package com.renvinor.cache;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class TextureBitmapCache {
    public TextureBitmapCache(int maxBytes) {
    }

    public void onSurfaceCreated(GL10 gl) {
    }

    public void createAndDeleteTextures(GL10 gl) {
    }

    /** The GL texture id of the bitmap; 0, as no textures are built. */
    public int getTexture(GL10 gl, Bitmap bitmap) {
        return 0;
    }
}
