/** Stand-in for the map engine's GL screen overlay renderer (the engine is a renderer, not rebuilt): draws nothing. */
package com.renvinor.renderers;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class OverlayRenderer {
    public void draw(GL10 gl, Bitmap bitmap, float x, float y, float scale, float aspect) {
    }
}
