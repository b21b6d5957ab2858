/** Stand-in for the map engine's renderer set (the engine is a renderer, not rebuilt): keeps one MapRenderer3D over a planar render surface. */
package com.renvinor.renderers;

import com.renvinor.components.Components;
import com.renvinor.renderers.rendersurfaces.PlanarRenderSurface;
import com.renvinor.renderers.rendersurfaces.RenderSurface;
import com.renvinor.renderprojections.RenderProjection;

public class MapRenderers {
    private final Components components;
    private final MapRenderer3D mapRenderer;

    public MapRenderers(Components components) {
        this.components = components;
        this.mapRenderer = new MapRenderer3D(components, createRenderSurface(components.options.getRenderProjection()));
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public RenderProjection getRenderProjection() {
        return mapRenderer.getRenderSurface().getRenderProjection();
    }

    /** Only the planar surface exists, whatever the render projection asked for. */
    public RenderSurface createRenderSurface(int renderProjection) {
        return new PlanarRenderSurface(components.layers.getBaseProjection(), components.options);
    }
}
