/** Stand-in for the map engine's GL geometry layer renderer (the engine is a renderer, not rebuilt): keeps its layer, draws nothing. */
package com.renvinor.renderers.layers;

import com.renvinor.cache.TextureInfoCache;
import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.vectorlayers.GeometryLayer;

import javax.microedition.khronos.opengles.GL10;

public class GeometryLayerRenderer implements VectorLayerRenderer {
    private final GeometryLayer layer;

    public GeometryLayerRenderer(GeometryLayer layer, RenderProjection renderProjection, TextureInfoCache styleCache, boolean depthTest) {
        this.layer = layer;
    }

    @Override
    public void synchronize(GL10 gl) {
    }

    @Override
    public boolean isSynchronized() {
        return true;
    }

    @Override
    public void dispose(GL10 gl) {
    }

    @Override
    public void draw(GL10 gl, CameraState cameraState, Pass pass) {
    }

    @Override
    public void drawPicking(GL10 gl, CameraState cameraState, PickingState pickingState, Pass pass) {
    }

    @Override
    public Point3D calculateElementLabelPos(VectorElement element, CameraState cameraState, Point3D defaultPos) {
        return defaultPos;
    }
}
