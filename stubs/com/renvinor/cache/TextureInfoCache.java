/** Stand-in for the map engine's GL style texture cache (the engine is a renderer, not rebuilt): builds no textures. */
package com.renvinor.cache;

import javax.microedition.khronos.opengles.GL10;

public class TextureInfoCache {
    public TextureInfoCache(int maxBytes) {
    }

    public void onSurfaceCreated(GL10 gl) {
    }

    public void createAndDeleteTextures(GL10 gl) {
    }
}
