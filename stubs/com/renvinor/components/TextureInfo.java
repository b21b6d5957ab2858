/** Stand-in for the map engine's texture info (the engine is a renderer, not rebuilt): keeps a bitmap, its texture coordinates and its size. */
package com.renvinor.components;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureInfo {
    public final Bitmap bitmap;
    public final FloatBuffer texCoordBuf;
    public final float width;
    public final float height;

    public TextureInfo(Bitmap bitmap, float[] texCoords, float width, float height) {
        this.bitmap = bitmap;
        this.texCoordBuf = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuf.put(texCoords).position(0);
        this.width = width;
        this.height = height;
    }

    /**
     * A texture spanning the whole bitmap. The width is scaled like the styles' other sizes
     * (x 500000); the height keeps the bitmap's aspect ratio, stretched by the given factor.
     */
    public static TextureInfo createFromSizeAndStretch(Bitmap bitmap, float width, float stretch) {
        float w = width * 500000;
        float h = w * stretch * bitmap.getHeight() / bitmap.getWidth();
        return new TextureInfo(bitmap, new float[] { 0, 1, 1, 1, 0, 0, 1, 0 }, w, h);
    }
}
