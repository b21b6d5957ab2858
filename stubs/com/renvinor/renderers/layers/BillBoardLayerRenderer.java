/** Stand-in for the map engine's billboard layer renderer base (the engine is a renderer, not rebuilt): keeps the render projection. */
package com.renvinor.renderers.layers;

import com.renvinor.renderprojections.RenderProjection;

public abstract class BillBoardLayerRenderer implements VectorLayerRenderer {
    protected final RenderProjection renderProjection;

    public BillBoardLayerRenderer(RenderProjection renderProjection) {
        this.renderProjection = renderProjection;
    }
}
