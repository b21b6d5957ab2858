/** Stand-in for the map engine's tile bitmap (the engine is a renderer, not rebuilt): keeps the compressed bytes and the decoded bitmap. */
package com.renvinor.components;

import android.graphics.Bitmap;

public class TileBitmap {
    private final byte[] compressed;
    private final Bitmap bitmap;

    public TileBitmap(byte[] compressed, Bitmap bitmap) {
        this.compressed = compressed;
        this.bitmap = bitmap;
    }

    public byte[] getCompressed() {
        return compressed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
