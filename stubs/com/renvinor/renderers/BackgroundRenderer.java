/** Stand-in for the map engine's GL background renderer (the engine is a renderer, not rebuilt): keeps the background bitmaps, draws nothing. */
package com.renvinor.renderers;

import android.graphics.Bitmap;

import com.renvinor.components.CameraState;
import com.renvinor.components.Options;
import com.renvinor.projections.Projection;
import com.renvinor.renderers.rendersurfaces.RenderSurface;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundRenderer {
    private Bitmap skyBitmap;
    private Bitmap backgroundPlaneBitmap;
    private Bitmap backgroundPlaneOverlayBitmap;
    private Bitmap backgroundImageBitmap;

    public BackgroundRenderer(MapRenderer3D mapRenderer, Projection baseProjection, RenderSurface renderSurface, Options options) {
    }

    public void setSkyBitmap(Bitmap bitmap) {
        skyBitmap = bitmap;
    }

    public void setBackgroundPlaneBitmap(Bitmap bitmap) {
        backgroundPlaneBitmap = bitmap;
    }

    public void setBackgroundPlaneOverlayBitmap(Bitmap bitmap) {
        backgroundPlaneOverlayBitmap = bitmap;
    }

    public void setBackgroundImageBitmap(Bitmap bitmap) {
        backgroundImageBitmap = bitmap;
    }

    public void draw(GL10 gl, CameraState cameraState, int width, int height) {
    }
}
