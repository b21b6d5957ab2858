package com.renvinor.rasterlayers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvinor.cache.CompressedMemoryCache;
import com.renvinor.cache.TextureMemoryCache;
import com.renvinor.components.Color;
import com.renvinor.components.Components;
import com.renvinor.components.MapTile;
import com.renvinor.components.TileBitmap;
import com.renvinor.layers.TileLayer;
import com.renvinor.log.Log;
import com.renvinor.projections.Projection;
import com.renvinor.rasterdatasources.RasterDataSource;
import com.renvinor.renderers.components.MapTileDrawData;
import com.renvinor.renderers.components.MapTileProxy;
import com.renvinor.renderers.components.MapTileQuadTreeNode;
import com.renvinor.tasks.FetchTileTask;
import com.renvinor.utils.Const;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
* A layer for displaying raster tiles.
*/
public class RasterLayer extends TileLayer {
    /** Priority for fetching from cache (should take precedence over fetching from data source) */
    private static final int CACHE_FETCH_TASK_PRIORITY = Integer.MAX_VALUE;

    /** Data source for retrieving raster data. */
    protected final RasterDataSource dataSource;
    /** Location of data. Legacy parameter, replaced by RasterDataSource. */
    @Deprecated
    protected final String location;

    /** (In)validating listener for the data source. */
    protected DataSourceChangeListener dataSourceListener = null;

    /**
     * Color to use when displaying tiles: defines transparency.
     */
    protected Color tileColor = new Color(0xffffffff);

    /**
     * Turn on selective fading of recently loaded tiles for this layer
     */
    protected boolean tileFading = true;

    /**
     * Replaced as a whole by setVisibleTiles and read without locking; volatile makes a new list
     * visible to the render thread.
     */
    private volatile List<MapTileDrawData> visibleTiles;
    /**
     * Bumped once per setVisibleTiles call, so a reader can compare stamps to tell whether the
     * list changed since it last looked.
     */
    private volatile AtomicLong visibleTilesTimeStamp = new AtomicLong();


    /**
     * Constructor, for legacy inheritance.
     *
     * @param proj map projection used by this layer
     * @param minZoom minimum zoom level for the layer
     * @param maxZoom maximum zoom level for the layer
     * @param threadPoolSize passed on to the tile layer
     * @param location location/url of tiles.
     */
    @Deprecated
    protected RasterLayer(final Projection proj, final int minZoom, final int maxZoom, final int threadPoolSize, final String location) {
        super(proj, minZoom, maxZoom, threadPoolSize);
        // With no data source, fetchTile throws and setComponents registers no change listener, so
        // a subclass must supply tiles itself.
        this.dataSource = null;
        this.location = location;
    }

    /**
     * Constructor, for legacy inheritance.
     *
     * @param proj map projection used by this layer
     * @param minZoom minimum zoom level for the layer
     * @param maxZoom maximum zoom level for the layer
     * @param threadPoolSize passed on to the tile layer
     */
    protected RasterLayer(final Projection proj, final int minZoom, final int maxZoom, final int threadPoolSize) {
        super(proj, minZoom, maxZoom, threadPoolSize);
        this.dataSource = null;
        this.location = null;
    }

    /**
    * Creates a new RasterLayer with given data source.
    * @param dataSource the data source that creates the tiles, for example MBTilesTileDataSource for .mbtiles files, etc.
    * @param threadPoolSize passed on to the tile layer
    */
    public RasterLayer(final RasterDataSource dataSource, final int threadPoolSize) {
        // Projection and zoom range come from the data source, so dataSource must not be null
        // here.
        super(dataSource.getProjection(), dataSource.getMinZoom(), dataSource.getMaxZoom(), threadPoolSize);
        this.dataSource = dataSource;
        this.location = null;
    }

    public RasterDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Returns the color to use when rendering tiles. Tile color allows to set transparency.
     * @return Render color used for drawing image tiles.
     */
    public Color getTileColor() {
        return tileColor;
    }

    /**
     * Sets the color to use while rendering the tiles. Tile color allows to set transparency.
     * @param tileColor Color to set for rendering.
     */
    public void setTileColor(final Color tileColor) {
        // A render is requested only when the layer is attached; a detached layer picks up the
        // color on its next draw.
        this.tileColor = tileColor;
        Components components = getComponents();
        if (components != null) {
            components.mapRenderers.getMapRenderer().requestRenderView();
        }
    }

    /**
     * @return Tile fade animation flag.
     */
    public boolean isTileFading() {
        return tileFading;
    }

    /**
     * Set the tile fade animation flag.
     * This animation smoothly fades in recently loaded tiles.
     * @param tileFading turn tile fading on or off
     */
    public void setTileFading(boolean tileFading) {
        this.tileFading = tileFading;
    }


    @Override
    public boolean getTilePreloading() {
        Components components = getComponents();
        if (components == null) {
            return false;
        }

        // Preloading is off while the layer has no components, whatever the options say.
        return components.options.isPreloading();
    }

    @Override
    public long getVisibleTilesTimeStamp() {
        return visibleTilesTimeStamp.get();
    }

    @Override
    public List<MapTileDrawData> getVisibleTiles() {
        return visibleTiles;
    }

    @Override
    public void setVisibleTiles(List<MapTileDrawData> visibleTiles) {
        this.visibleTiles = visibleTiles;
        // The stamp is bumped after the list is stored, so a reader that sees the new stamp also
        // sees the new list.
        visibleTilesTimeStamp.incrementAndGet();
        Components components = getComponents();
        if (components != null) {
            components.mapRenderers.getMapRenderer().requestRenderView();
        }
    }

    @Override
    public boolean resolveTile(MapTileQuadTreeNode tileNode, List<MapTileProxy> resolvedList) {
        Components components = getComponents();
        if (components == null) {
            return false;
        }

        TextureMemoryCache textureCache = components.textureMemoryCache;
        CompressedMemoryCache compressedCache = components.compressedMemoryCache;
        // Tile ids are offset per layer so tiles from different layers can share the same caches
        // without clashing.
        long tileId = tileIdOffset + tileNode.id;

        // Resolve tile in the memory cache (by trying to find it, or its parent node)
        if (textureCache.get(tileId) != 0) {
            resolvedList.add(new MapTileProxy(tileId, tileNode));
            return true;
        } else {
            MapTileProxy parentProxy = findParentProxy(textureCache, tileNode);
            if (parentProxy != null) {
                resolvedList.add(parentProxy);
            } else if (!findChildProxies(textureCache, tileNode, resolvedList)) {
                resolvedList.add(new MapTileProxy(tileId, tileNode));
            }
        }

        // If we are using in-memory compressed tile cache, try resolving by using it. Interrupt current search, if tile is found
        byte[] imageData = isMemoryCaching() ? compressedCache.get(tileId) : null;
        // Either a compressed copy is decoded now, or a fetch is queued; the method still returns
        // true so the node counts as resolved while data is pending.
        if (imageData == null) {
            // Submit asynchronous tile download task, but only if this layer is not already downloading a tile
            if (!components.retrievingTiles.contains(tileId)) {
                if (isPersistentCaching() && components.persistentCache.contains(tileId)) {
                    // Persistent cache reads run at the highest priority so they overtake slower
                    // data source fetches.
                    components.rasterTaskPool.execute(new CacheFetchTileTask(tileNode, components), CACHE_FETCH_TASK_PRIORITY);
                } else {
                    fetchTile(tileNode);
                }
            }
        } else {
            // Decode tile data and add to texture cache
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled is off so the bitmap keeps its stored pixel size instead of being scaled
            // for screen density.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            if (bitmap == null) {
                Log.error("RasterCullTask: Failed to decode a compressed image.");
                // An undecodable entry is dropped so the next resolve falls through to a fresh
                // fetch instead of failing again.
                compressedCache.remove(tileId);
            } else {
                textureCache.add(tileId, bitmap);
            }
        }
        return true;
    }

    private MapTileProxy findParentProxy(TextureMemoryCache cache, MapTileQuadTreeNode tileNode) {
        // dx, dy and scale accumulate the sub-square of the ancestor that covers tileNode.
        // Example: one level up gives scale 0.5 with dx, dy each 0 or 0.5; two levels give scale
        // 0.25.
        float dx = 0;
        float dy = 0;
        float scale = 1;
        MapTileQuadTreeNode currentTileNode = tileNode;
        while (currentTileNode.parent != null) {
            // we add parent tile data -> zooming this parent tile data to use it as
            // substitute for searched this map tile
            dx = (dx + MapTileQuadTreeNode.getChildX(0, currentTileNode.nodeType)) * 0.5f;
            dy = (dy + MapTileQuadTreeNode.getChildY(0, currentTileNode.nodeType)) * 0.5f;
            scale *= 0.5f;
            currentTileNode = currentTileNode.parent;
            long parentTileId = tileIdOffset + currentTileNode.id;
            // getWithoutMod is used for the probe, unlike the get call in resolveTile, so checking
            // ancestors does not count as using them.
            if (cache.getWithoutMod(parentTileId) != 0) {
                return new MapTileProxy(parentTileId, tileNode, dx, dy, scale);
            }
        }
        return null;
    }

    private boolean findChildProxies(TextureMemoryCache cache, MapTileQuadTreeNode tileNode, List<MapTileProxy> resolvedList) {
        int oldSize = resolvedList.size();
        // Each of the four children is probed independently; any subset may be added, covering
        // only part of the tile.
        long topLeftChildId = tileIdOffset + tileNode.topLeft.id;
        if (cache.getWithoutMod(topLeftChildId) != 0) {
            resolvedList.add(new MapTileProxy(topLeftChildId, tileNode.topLeft));
        }
        long topRightChildId = tileIdOffset + tileNode.topRight.id;
        if (cache.getWithoutMod(topRightChildId) != 0) {
            resolvedList.add(new MapTileProxy(topRightChildId, tileNode.topRight));
        }
        long bottomRightChildId = tileIdOffset + tileNode.bottomRight.id;
        if (cache.getWithoutMod(bottomRightChildId) != 0) {
            resolvedList.add(new MapTileProxy(bottomRightChildId, tileNode.bottomRight));
        }
        long bottomLeftChildId = tileIdOffset + tileNode.bottomLeft.id;
        if (cache.getWithoutMod(bottomLeftChildId) != 0) {
            resolvedList.add(new MapTileProxy(bottomLeftChildId, tileNode.bottomLeft));
        }
        // True only if at least one child was added to the list by this call.
        return resolvedList.size() > oldSize;
    }

    /**
     * Fetches a tile from the data source
     *
     * @param tile tile info
     */
    public void fetchTile(final MapTile tile) {
        // Raised only for layers built by the legacy constructors, which leave dataSource null.
        if (dataSource == null) {
            throw new IllegalArgumentException("RasterLayer: data source not set!");
        }
        int tileZoom = tile.zoom; 
        // Zooms outside the layer's range are ignored silently instead of being queued.
        if(tileZoom < minZoom || tileZoom > maxZoom){
            return;
        }
        Components components = getComponents();
        // A detached layer drops the request; there is no pool to run it on.
        if (components == null) {
            return;
        }
        executeFetchTask(new DataSourceFetchTask(tile, components));
    }

    /**
     * Executes a fetch task with the layer's fetch priority
     *
     * @param task fetch task
     */
    protected void executeFetchTask(final Runnable task) {
        Components components = getComponents();
        if (components != null) {
            components.rasterTaskPool.execute(task, fetchPriority);
        }
    }

    /**
     * Registers a new raster tile data change listener.
     */
    protected void registerDataSourceListener() {
        dataSourceListener = new DataSourceChangeListener();
        // dataSource must be non-null; setComponents only calls this when it is.
        dataSource.addOnChangeListener(dataSourceListener);
    }

    /**
     * Unregisters the active raster tile data change listener.
     */
    protected void unregisterDataSourceListener() {
        dataSource.removeOnChangeListener(dataSourceListener);
        dataSourceListener = null;
    }

    /** Manages caches and other registerings when layer is set to another MapView */
    @Override
    public synchronized void setComponents(final Components components) {
        // Registering on attach and unregistering on detach keeps at most one listener per layer,
        // tracked by dataSourceListener being null or not.
        super.setComponents(components);
        // If required, clear any previous listeners and register a new one
        if (dataSource != null) {
            if (components != null && dataSourceListener == null) {
                registerDataSourceListener();
            } else if (components == null && dataSourceListener != null) {
                unregisterDataSourceListener();
            }
        }
    }

    /**
     * Data source listener for the layer. Performs the (in)validation
     * of the layer and the caches based on the notifications that the data source sends out.
     */
    private class DataSourceChangeListener implements RasterDataSource.OnChangeListener {
    
        @Override
        public void onTilesChanged() {
            long rangeStart = tileIdOffset;
            // The range covers this layer's slice of ids, from its offset up to one TILE_ID_OFFSET
            // further.
            long rangeEnd = tileIdOffset + Const.TILE_ID_OFFSET;
            Components components = getComponents();
            if (components == null) {
                return;
            }
            boolean retry = true;
            while (retry) {
                retry = false;
                // Make sure pending tile downloads are finished so they don't get inserted into caches later. 
                // In addition, only one thread can get the tiles at one time
                Thread.yield();
                synchronized (components.rasterTaskPool) {
                    // Queued tasks are cancelled first so none can start and write stale tiles
                    // into the caches after they are cleared.
                    components.rasterTaskPool.cancelAll();
                    // Retry while there are still active worker threads and let them finish
                    if (components.rasterTaskPool.getActiveWorkerCount() > 0) {
                        retry = true;
                        // continue leaves the synchronized block and loops; caches are cleared
                        // only once no worker is active.
                        continue;
                    }
                    // Remove the changed tiles from each cache
                    if (persistentCaching) {
                        components.persistentCache.removeRange(rangeStart, rangeEnd);
                    }
                    if (memoryCaching) {
                        components.compressedMemoryCache.removeRange(rangeStart, rangeEnd);
                    }
                    components.textureMemoryCache.removeRange(rangeStart, rangeEnd);
                }
                // Queue the visible tiles again. Must be done after releasing the mutex.
                updateVisibleTiles();
            }
        }
    }

    /**
     * Task for fetching the raster tile using the raster data source.
     */
    private class DataSourceFetchTask extends FetchTileTask {

        /**
         * Initializes a new tile fetch task.
         *
         * @param tile tile to fetch
         * @param components associated Renvinor components
         */
        public DataSourceFetchTask(final MapTile tile, final Components components) {
            super(tile, components, tileIdOffset);
        }

        /**
         * Gets the tile bitmap from data source and caches it.
         */
        @Override
        public void run() {
            // super.run comes first; cleanUp runs on every path, including load failure and
            // exceptions.
            super.run();
            try {
                TileBitmap tileBitmap = dataSource.loadTile(tile);
                if (tileBitmap == null) {
                    Log.error("DataSourceFetchTask: no tile data");
                } else {
                    byte[] compressed = tileBitmap.getCompressed();
                    // The compressed copy goes to the enabled caches before the texture cache, so
                    // a visible texture always has a compressed backup in them.
                    if (persistentCaching) {
                        components.persistentCache.add(rasterTileId, compressed);
                    }
                    if (memoryCaching) {
                        components.compressedMemoryCache.add(rasterTileId, compressed);
                    }
                    components.textureMemoryCache.add(rasterTileId, tileBitmap.getBitmap());
                }
            } catch (Exception e) {
                // Any failure is only logged; the tile stays missing until a later resolve
                // requests it again.
                Log.error("DataSourceFetchTask: failed to fetch tile: " + e.getMessage());
            }
            cleanUp();
        }
    }

    /**
     * Task for loading a raster tile from the persistent cache.
     */
    private class CacheFetchTileTask extends FetchTileTask {
        /**
         * Initializes a new cache fetch task. If the tile is not found in the cache,
         * 'fetchTile' is used instead to fetch from the data source.
         * @param tile tile to fetch
         * @param components components for this layer
         */
        public CacheFetchTileTask(final MapTile tile, final Components components) {
            super(tile, components, tileIdOffset);
        }

        @Override
        public void run() {
            super.run();
            byte[] blob = components.persistentCache.get(rasterTileId);
            if (blob != null) {
                // Tile has been located in the cache. Adjust components and cleanup. Notify that we have placeholder data
                finished(blob);
                cleanUp();
            } else {
                // Fall back to downloading
                components.retrievingTiles.remove(rasterTileId);
                if (getComponents() != null) { // layer may get detached from MapView before the async task is finished
                    // Without components the fetch would have no task pool, so the fallback is
                    // skipped.
                    fetchTile(tile);
                }
            }
        }
    }
}
