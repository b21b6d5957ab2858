package com.renvinor.layers;

import com.renvinor.components.Components;
import com.renvinor.geometry.VectorElement;
import com.renvinor.projections.EPSG3857;
import com.renvinor.projections.Projection;
import com.renvinor.rasterlayers.RasterLayer;
import com.renvinor.vectorlayers.VectorLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the base layer plus the ordered non-base layers. The derived per-type lists are caches,
 * nulled on every change and rebuilt lazily under the lock.
 */
public class Layers {
	public static final Projection DEFAULT_BASE_PROJECTION = new EPSG3857();
	
	/**
	 * Despite its name, this lock guards writes as well as cache rebuilds.
	 */
	private final ReentrantLock readLock = new ReentrantLock();
	private final List<Layer> layers = new LinkedList<Layer>();
	private Layer baseLayer;
	private final Components components;
	/**
	 * These are volatile, so a rebuilt unmodifiable list is published whole; null means it must be
	 * rebuilt.
	 */
	private volatile List<Layer> allLayers;
	private volatile List<TileLayer> tileLayers;
	private volatile List<RasterLayer> rasterLayers;
	private volatile List<VectorLayer<VectorElement>> vectorLayers;

	public Layers(final Components components) {
		this.components = components;
	}

	/**
	 * Returns a list containing all layers except a base layer.
	 * 
	 * @return a list containing the non-base layers.
	 */
	public List<Layer> getLayers() {
		// This is a read-only view of the live list, not a snapshot, so it reflects later changes.
		return Collections.unmodifiableList(layers);
	}

	/**
	 * Replaces the layer collection with the given list of layers. The layers are copied from the given list.
	 * 
	 * @param layerList
	 *            a list containing all layers needed in the map (except for a base layer). Cannot be null.
	 */
	public void setLayers(final List<Layer> layerList) {
		// Layers are attached before they become visible in the list, so a rebuilt list never
		// holds a detached layer.
		for (final Layer layer : layerList) {
			layer.setComponents(components);
		}

		final List<Layer> oldLayers;
		this.readLock.lock();
		try {
			oldLayers = new ArrayList<Layer>(this.layers);
			this.layers.clear();
			this.layers.addAll(layerList);
			layersChanged();
		} finally {
			this.readLock.unlock();
		}

		// An old layer is detached only when it is neither the base layer nor in the new list, so
		// re-added layers keep their components.
		for (final Layer layer : oldLayers) {
			if (this.baseLayer != layer && !layerList.contains(layer)) {
				layer.setComponents(null);
			}
		}

		// The renderer is notified outside the lock for each new layer.
		for (final Layer layer : layerList) {
			components.mapRenderers.getMapRenderer().layerChanged(layer);
		}
	}

	/**
	 * Adds a layer to the layers list.
	 * 
	 * @param layer
	 *            a layer to add to the list.
	 */
	public void addLayer(final Layer layer) {
		layer.setComponents(components);

		this.readLock.lock();
		try {
			this.layers.add(layer);
			layersChanged();
		} finally {
			this.readLock.unlock();
		}

		components.mapRenderers.getMapRenderer().layerChanged(layer);
	}

	/**
	 * Removes one occurrence of the specified layer from the layers list, if it is present. If the list does not
	 * contain the layer, it is unchanged.
	 * 
	 * @param layer
	 *            layer to remove from the list.
	 */
	public void removeLayer(final Layer layer) {
		this.readLock.lock();
		try {
			this.layers.remove(layer);
			layersChanged();
		} finally {
			this.readLock.unlock();
		}

		// Only one occurrence is removed, so a duplicate still in the list stays attached.
		if (this.baseLayer != layer && !this.layers.contains(layer)) {
			layer.setComponents(null);
		}

		// The view is only redrawn; no layerChanged call is made for a removed layer.
		components.mapRenderers.getMapRenderer().requestRenderView();
	}

	/**
	 * @return the BaseLayer of the Layers object.
	 */
	public Layer getBaseLayer() {
		return this.baseLayer;
	}

	/**
	 * @param baseLayer
	 *            the new BaseLayer.
	 * @see #setLayers(List)
	 */
	public void setBaseLayer(final Layer baseLayer) {
		// A null base layer is allowed and clears the base; getBaseProjection then falls back to
		// the default.
		if (baseLayer != null) {
			baseLayer.setComponents(components);
		}

		final Layer oldBaseLayer;
		this.readLock.lock();
		try {
			oldBaseLayer = this.baseLayer;
			this.baseLayer = baseLayer;
			layersChanged();
		} finally {
			this.readLock.unlock();
		}

		// The old base is detached unless it is re-set or still present as a normal layer.
		if (oldBaseLayer != null && this.baseLayer != oldBaseLayer && !this.layers.contains(oldBaseLayer)) {
			oldBaseLayer.setComponents(null);
		}

		components.mapRenderers.getMapRenderer().layerChanged(baseLayer);
		// The render surface is recreated because it depends on the base layer's projection.
		final int renderProjection = components.options.getRenderProjection();
		components.mapRenderers.getMapRenderer().setRenderSurface(components.mapRenderers.createRenderSurface(renderProjection));
	}

	/**
	 * Must be called with the lock held. It invalidates all caches together so they stay
	 * consistent.
	 */
	private void layersChanged() {
		this.allLayers = null;
		this.tileLayers = null;
		this.rasterLayers = null;
		this.vectorLayers = null;
	}

	private void rebuildLayers() {
		// The +1 leaves room for the base layer, which always comes first in every list.
		final List<Layer> newAllLayers = new ArrayList<Layer>(this.layers.size() + 1);
		final List<TileLayer> newTileLayers = new ArrayList<TileLayer>(this.layers.size() + 1);
		final List<RasterLayer> newRasterLayers = new ArrayList<RasterLayer>(this.layers.size() + 1);
		final List<VectorLayer<VectorElement>> newVectorLayers = new ArrayList<VectorLayer<VectorElement>>(this.layers.size() + 1);

		final Layer baseLayer = this.baseLayer;
		if (baseLayer != null) {
			newAllLayers.add(baseLayer);
			
			if (baseLayer instanceof TileLayer) {
				newTileLayers.add((TileLayer) baseLayer);
			}
			if (baseLayer instanceof RasterLayer) {
				newRasterLayers.add((RasterLayer) baseLayer);
			}
			if (baseLayer instanceof VectorLayer) {
				newVectorLayers.add((VectorLayer<VectorElement>) baseLayer);
			}
		}
		for (final Layer layer : this.layers) {
			newAllLayers.add(layer);
			
			// These checks are independent, so one layer may appear in several typed lists.
			if (layer instanceof TileLayer) {
				newTileLayers.add((TileLayer) layer);
			}
			if (layer instanceof RasterLayer) {
				newRasterLayers.add((RasterLayer) layer);
			}
			if (layer instanceof VectorLayer) {
				newVectorLayers.add((VectorLayer<VectorElement>) layer);
			}
		}
		
		this.allLayers = Collections.unmodifiableList(newAllLayers);
		this.tileLayers = Collections.unmodifiableList(newTileLayers);
		this.rasterLayers = Collections.unmodifiableList(newRasterLayers);
		this.vectorLayers = Collections.unmodifiableList(newVectorLayers);
	}

	/**
	 * Returns the base projection. By default EPSG3857
	 * @return the projection of baseLayer if it is set. Specified default value otherwise.
	 */
	public Projection getBaseProjection() {
		Projection result = Layers.DEFAULT_BASE_PROJECTION;
		this.readLock.lock();
		try {
			if (this.baseLayer != null) {
				result = this.baseLayer.getProjection();
			}
		} finally {
			this.readLock.unlock();
		}
		return result;
	}

	public List<Layer> getAllLayers() {
		this.readLock.lock();
		try {
			// The lock makes sure only one thread rebuilds, and that it sees a stable layers list.
			if (this.allLayers == null) {
				rebuildLayers();
			}
			return this.allLayers;
		} finally {
			this.readLock.unlock();
		}
	}

	public List<TileLayer> getTileLayers() {
		this.readLock.lock();
		try {
			if (this.tileLayers == null) {
				rebuildLayers();
			}
			return this.tileLayers;
		} finally {
			this.readLock.unlock();
		}
	}

	public List<RasterLayer> getRasterLayers() {
		this.readLock.lock();
		try {
			if (this.rasterLayers == null) {
				rebuildLayers();
			}
			return this.rasterLayers;
		} finally {
			this.readLock.unlock();
		}
	}

	public List<VectorLayer<VectorElement>> getVectorLayers() {
		this.readLock.lock();
		try {
			if (this.vectorLayers == null) {
				rebuildLayers();
			}
			return this.vectorLayers;
		} finally {
			this.readLock.unlock();
		}
	}

	public void onStartMapping() {
		this.readLock.lock();
		try {
			// This rebuilds unconditionally, so callbacks go to the current set of vector layers.
			rebuildLayers();
			for (final VectorLayer<VectorElement> layer : this.vectorLayers) {
				layer.onStartMapping();
			}
		} finally {
			this.readLock.unlock();
		}
	}

	public void onStopMapping() {
		this.readLock.lock();
		try {
			rebuildLayers();
			for (final VectorLayer<VectorElement> layer : this.vectorLayers) {
				layer.onStopMapping();
			}
		} finally {
			this.readLock.unlock();
		}
	}
}
