/** Stand-in for the map engine's GL model texture (the engine is a renderer, not rebuilt): keeps the texture message, builds no GL texture. */
package com.renvinor.nmlpackage;

import javax.microedition.khronos.opengles.GL10;

public class GLTexture {
    private final NMLPackage.Texture texture;

    public GLTexture(NMLPackage.Texture texture) {
        this.texture = texture;
    }

    public void build(GL10 gl) {
    }

    /** The texture's size in bytes. */
    public int getTotalTextureSize() {
        return texture.data.length;
    }

    public void dispose(GL10 gl) {
    }
}
