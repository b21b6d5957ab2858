/** Stand-in for the map engine's vector layer base (the engine is a renderer, not rebuilt): keeps the elements, keeps their internal state current, and shows all of them; the cull thread gives them their zoom styles. */
package com.renvinor.vectorlayers;

import com.renvinor.components.Components;
import com.renvinor.geometry.VectorElement;
import com.renvinor.layers.Layer;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VectorLayer<T extends VectorElement> extends Layer {
    private final List<T> elements = new ArrayList<T>();
    private volatile List<T> visibleElements = Collections.emptyList();

    public VectorLayer(Projection projection) {
        super(projection);
    }

    public void add(T element) {
        element.attachToLayer(this);
        synchronized (elements) {
            elements.add(element);
            visibleElements = new ArrayList<T>(elements);
        }
        updateVisibleElements();
    }

    public void clear() {
        synchronized (elements) {
            for (T element : elements) {
                element.detachFromLayer();
            }
            elements.clear();
            visibleElements = Collections.emptyList();
        }
        updateVisibleElements();
    }

    public List<T> getVisibleElements() {
        return visibleElements;
    }

    public void setVisibleElements(List<T> visibleElements) {
        this.visibleElements = visibleElements;
        Components components = getComponents();
        if (components != null) {
            components.mapRenderers.getMapRenderer().layerVisibleElementsChanged(this);
        }
    }

    /** Recalculates the element's state and has the layer culled again. */
    public void onElementChanged(VectorElement element) {
        if (getRenderProjection() != null) {
            element.calculateInternalState();
        }
        updateVisibleElements();
    }

    /** Asks the map renderer to cull this layer again. */
    public void updateVisibleElements() {
        Components components = getComponents();
        if (components != null) {
            components.mapRenderers.getMapRenderer().layerChanged(this);
        }
    }

    @Override
    public void setRenderProjection(RenderProjection renderProjection) {
        super.setRenderProjection(renderProjection);
        if (renderProjection != null) {
            synchronized (elements) {
                for (T element : elements) {
                    element.calculateInternalState();
                }
            }
        }
        updateVisibleElements();
    }

    public void onStartMapping() {
    }

    public void onStopMapping() {
    }
}
