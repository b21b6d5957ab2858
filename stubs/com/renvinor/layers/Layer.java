/** Stand-in for the map engine's layer base (the engine is a renderer, not rebuilt): keeps the projection, the map view's components and the render projection. */
package com.renvinor.layers;

import com.renvinor.components.Components;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;

public abstract class Layer {
    private final Projection projection;
    private volatile Components components;
    protected volatile RenderProjection renderProjection;

    protected Layer(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    public Components getComponents() {
        return components;
    }

    /** Attaching to a map view takes on its render projection; detaching drops it. */
    public void setComponents(Components components) {
        this.components = components;
        setRenderProjection(components == null ? null : components.mapRenderers.getRenderProjection());
    }

    public RenderProjection getRenderProjection() {
        return renderProjection;
    }

    public void setRenderProjection(RenderProjection renderProjection) {
        this.renderProjection = renderProjection;
    }

    public boolean isVisible() {
        return true;
    }

    /** No zoom range is set on a layer, so every zoom is in range. */
    public boolean isInVisibleZoomRange(float zoom) {
        return true;
    }
}
