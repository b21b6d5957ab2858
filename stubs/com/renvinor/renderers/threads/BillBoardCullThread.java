/** Stand-in for the map engine's billboard placement thread (the engine is a renderer, not rebuilt): takes the queued billboard layer tasks; no overlaps are resolved. */
package com.renvinor.renderers.threads;

import com.renvinor.components.Components;
import com.renvinor.layers.Layer;
import com.renvinor.renderers.MapRenderer3D;

public class BillBoardCullThread extends VectorCullThread {
    public BillBoardCullThread(MapRenderer3D mapRenderer, Components components) {
        super(mapRenderer, components);
    }

    @Override
    protected void cull(Layer layer) {
    }
}
