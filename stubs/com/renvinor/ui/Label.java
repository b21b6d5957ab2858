/** Stand-in for the map engine's label base (the engine is a renderer, not rebuilt): a balloon label drawn into a bitmap. */
package com.renvinor.ui;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.renvinor.components.TextureInfo;
import com.renvinor.utils.Utils;

public abstract class Label {
    public abstract TextureInfo drawMarkerLabel();

    public abstract float getMarkerLabelAlpha();

    public abstract void onShow(GLSurfaceView view, float x, float y);

    public abstract void onHide(GLSurfaceView view);

    public abstract boolean isDirty();

    public abstract boolean onTouchEvent(MotionEvent event);

    /** A blank power-of-two bitmap with the texture coordinates of its top-left width x height pixels. */
    protected TextureInfo getTextureInfo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Utils.upperPow2(width), Utils.upperPow2(height), Bitmap.Config.ARGB_8888);
        float u = (float) width / bitmap.getWidth();
        float v = (float) height / bitmap.getHeight();
        return new TextureInfo(bitmap, new float[] { 0, 0, u, 0, 0, v, u, v }, width, height);
    }
}
