/** Stand-in for the map engine's layer renderer interface (the engine is a renderer, not rebuilt): the calls the map renderer makes on each layer's renderer. */
package com.renvinor.renderers.layers;

import com.renvinor.components.CameraState;

import javax.microedition.khronos.opengles.GL10;

public interface LayerRenderer {
    enum Pass {
        BASE, OVERLAY
    }

    void synchronize(GL10 gl);

    boolean isSynchronized();

    void dispose(GL10 gl);

    void draw(GL10 gl, CameraState cameraState, Pass pass);
}
