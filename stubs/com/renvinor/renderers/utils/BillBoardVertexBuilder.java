/** Stand-in for the map engine's GL billboard vertex builder (the engine is a renderer, not rebuilt): builds no vertices, so no billboard is placed. */
package com.renvinor.renderers.utils;

import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.components.TextureInfo;
import com.renvinor.geometry.BillBoard;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.BillBoardStyle;
import com.renvinor.utils.FloatVertexBuffer;

public class BillBoardVertexBuilder {
    public BillBoardVertexBuilder(RenderProjection renderProjection) {
    }

    public void setCamera(CameraState cameraState) {
    }

    public boolean calculateElementMVMatrix(BillBoard element, BillBoardStyle style, Point3D pos, double[] localFrameMatrix, float rotationDeg,
            float textureWidth, float textureHeight, double[] result) {
        return false;
    }

    public boolean generateElementVertices(BillBoard element, BillBoardStyle style, Point3D pos, double[] localFrameMatrix, float rotationDeg,
            FloatVertexBuffer vertexBuf, TextureInfo textureInfo, FloatVertexBuffer texCoordBuf) {
        return false;
    }
}
