/** Stand-in for the map engine's watermark (the engine is a renderer, not rebuilt): keeps its bitmap, its screen position in -1..1 and its scale. */
package com.renvinor.license;

import android.graphics.Bitmap;

public class Watermark {
    private final Bitmap bitmap;
    public final float xPos;
    public final float yPos;
    public final float scale;

    public Watermark(Bitmap bitmap, float xPos, float yPos, float scale) {
        this.bitmap = bitmap;
        this.xPos = xPos;
        this.yPos = yPos;
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A plain one-colour placeholder bitmap for the built-in watermarks. */
    static Bitmap placeholder(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
