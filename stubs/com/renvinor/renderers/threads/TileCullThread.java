/** Stand-in for the map engine's tile cull thread (the engine is a renderer, not rebuilt): takes the queued tile layer tasks and resolves no tiles. */
package com.renvinor.renderers.threads;

import com.renvinor.components.Components;
import com.renvinor.layers.Layer;
import com.renvinor.renderers.MapRenderer3D;

public class TileCullThread extends VectorCullThread {
    public TileCullThread(MapRenderer3D mapRenderer, Components components) {
        super(mapRenderer, components);
    }

    @Override
    protected void cull(Layer layer) {
    }
}
