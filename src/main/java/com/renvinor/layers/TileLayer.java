package com.renvinor.layers;

import com.renvinor.components.Components;
import com.renvinor.projections.Projection;
import com.renvinor.renderers.components.MapTileDrawData;
import com.renvinor.renderers.components.MapTileProxy;
import com.renvinor.renderers.components.MapTileQuadTreeNode;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.Const;

import java.util.List;

/**
 * Base class for all layers that provide tile-based content.
 */
public abstract class TileLayer extends Layer {
	/**
	 * The id scales tileIdOffset, which keeps tile ids of different layers apart.
	 */
	protected final int id;
	protected final long tileIdOffset;
	protected final int minZoom;
	protected final int maxZoom;
	protected boolean memoryCaching = true;
	protected boolean persistentCaching = false;
	protected int fetchPriority = 0;

	protected TileLayer(final Projection dataSourceProjection, final int minZoom, final int maxZoom, final int id) {
		super(dataSourceProjection);
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.id = id;
		// For example, with id 2 the offset is 2 * Const.TILE_ID_OFFSET, computed once and never
		// changed after construction.
		this.tileIdOffset = id * Const.TILE_ID_OFFSET;
	}

	public int getId() {
		return this.id;
	}
	
	public long getTileIdOffset() {
		return this.tileIdOffset;
	}

	public int getMinZoom() {
		return this.minZoom;
	}

	public int getMaxZoom() {
		return this.maxZoom;
	}

	/**
	 * @return whether the tiles of this layer are cached in memory.
	 */
	public boolean isMemoryCaching() {
		return this.memoryCaching;
	}

	/**
	 * @param memoryCaching
	 *            whether to cache the tiles of this layer in memory. The default value is true.
	 */
	public void setMemoryCaching(final boolean memoryCaching) {
		this.memoryCaching = memoryCaching;
	}

	/**
	 * @return whether the tiles of this layer are cached in persistent storage.
	 */
	public boolean isPersistentCaching() {
		return this.persistentCaching;
	}

	/**
	 * @param persistentCaching
	 *            whether to cache the tiles of this layer in persistent storage. The default value is false.
	 */
	public void setPersistentCaching(final boolean persistentCaching) {
		this.persistentCaching = persistentCaching;
	}

	/**
	 * @return the fetching priority of this layer. The default value is 0.
	 */
	public int getFetchPriority() {
		return this.fetchPriority;
	}

	/**
	 * @param fetchPriority
	 *            the fetching priority of this layer.
	 */
	public void setFetchPriority(final int fetchPriority) {
		this.fetchPriority = fetchPriority;
	}
	
	/**
	 * Notifies the map renderer that this layer has changed, so its visible tiles get updated.
	 */
	public void updateVisibleTiles() {
		// Components are null while the layer is not added to a Layers, so the notification is
		// skipped then.
		final Components components = this.getComponents();
		if (components != null) {
			components.mapRenderers.getMapRenderer().layerChanged(this);
		}
	}
	
	/**
	 * Handles resolving tiles both for visible tile fetching and prefetching 
	 * @param node quad tree node of the requested tile
	 * @param proxyList result tiles
	 * @return true if the tile was resolved
	 */
	public abstract boolean resolveTile(final MapTileQuadTreeNode node, final List<MapTileProxy> proxyList);
	
	/**
	 * @return timestamp of last visible tiles refresh
	 */
	public abstract long getVisibleTilesTimeStamp();
	
	/**
	 * @return list of currently cached map tiles. Internal use only.
	 */
	public abstract List<MapTileDrawData> getVisibleTiles();

	/**
	 * Sets list of currently cached map tiles. Passing null clears the list. Internal use only.
	 * @param tileDrawDatas new list of tiles
	 */
	public abstract void setVisibleTiles(final List<MapTileDrawData> tileDrawDatas);

	/**
	 * Checks if this tile layer needs tile from outside its visible area. Internal use only.
	 * @return true if tiles should be preloaded from outside visible area
	 */
	public abstract boolean getTilePreloading();

	@Override
	public void setRenderProjection(final RenderProjection renderProjection) {
		// This compares references, so setting the same projection again keeps the cached tiles.
		if (renderProjection != this.renderProjection) {
			this.renderProjection = renderProjection;
			// Cached tiles belong to the old projection, so they are dropped before the renderer
			// is asked to refetch.
			this.setVisibleTiles(null);
			this.updateVisibleTiles();
		}
	}
}
