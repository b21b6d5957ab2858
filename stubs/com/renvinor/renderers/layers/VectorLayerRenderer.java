/** Stand-in for the map engine's vector layer renderer interface (the engine is a renderer, not rebuilt): adds picking and label placement. */
package com.renvinor.renderers.layers;

import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.renderers.components.PickingState;

import javax.microedition.khronos.opengles.GL10;

public interface VectorLayerRenderer extends LayerRenderer {
    void drawPicking(GL10 gl, CameraState cameraState, PickingState pickingState, Pass pass);

    Point3D calculateElementLabelPos(VectorElement element, CameraState cameraState, Point3D defaultPos);
}
