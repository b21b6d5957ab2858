/** Stand-in for the map engine's GL helpers (the engine is a renderer, not rebuilt): builds and draws no textures; a captured frame is blank. */
package com.renvinor.utils;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLUtils {
    public static void deleteTexture(GL10 gl, int texture) {
    }

    /** The most vertices drawn in one call, as GL_UNSIGNED_SHORT indices allow. */
    public static int getMaxVertexBufferSize(GL10 gl) {
        return 65535;
    }

    public static Bitmap saveSurfaceBitmap(GL10 gl, int x, int y, int width, int height) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public static void drawTexturedQuad(GL10 gl, int texture, FloatBuffer texCoords) {
    }

    /** The GL texture id; 0, as no texture is built. */
    public static int buildTexture(GL10 gl, Bitmap bitmap) {
        return 0;
    }

    public static int buildMipmaps(GL10 gl, Bitmap bitmap) {
        return 0;
    }
}
