/*
 * Resolves, loads and caches vector map tiles for one layer and keeps its text and marker overlays
 * in step with the tiles on screen. resolveTile answers the renderer at once from the decoded-tile
 * cache, falling back to a cached ancestor or to cached children, then schedules background work
 * that gets compressed bytes from memory, from the persistent cache or from the data source. The
 * tasks decode bytes with the tile reader, store raw bytes under the source tile id and the
 * decoded tile under the target tile id, and record the tile in vectorTileMap. setVisibleTiles
 * prunes that map to what is on screen and rebuilds the billboard lists from it. While components
 * are set, a data source listener cancels pool work and clears this layer's id range from every
 * cache.
 */
package com.renvinor.vectorlayers;

import com.renvinor.cache.CompressedMemoryCache;
import com.renvinor.cache.VectorTileCache;
import com.renvinor.components.Bounds;
import com.renvinor.components.Components;
import com.renvinor.components.TileData;
import com.renvinor.geometry.BillBoard;
import com.renvinor.geometry.Marker;
import com.renvinor.geometry.Text;
import com.renvinor.layers.TileLayer;
import com.renvinor.log.Log;
import com.renvinor.projections.Projection;
import com.renvinor.renderers.components.MapTileDrawData;
import com.renvinor.renderers.components.MapTileProxy;
import com.renvinor.renderers.components.MapTileQuadTreeNode;
import com.renvinor.tasks.Task;
import com.renvinor.utils.Const;
import com.renvinor.utils.LongHashMap;
import com.renvinor.utils.LongMap;
import com.renvinor.vectordatasources.VectorTileDataSource;
import com.renvinor.vectortile.VectorTile;
import com.renvinor.vectortile.VectorTileReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Class for vector tile layers.
 * See {@link VectorTileDataSource}
 */
public class VectorTileLayer extends TileLayer {
    // constant priorities for background tasks
    private static final int CREATE_TILE_TASK_PRIORITY = Integer.MAX_VALUE;
    /**
     * Work on bytes already held locally is queued at Integer.MAX_VALUE, while fetches from the
     * data source go through executeFetchTask at the layer's own fetchPriority.
     */
    private static final int CACHE_FETCH_TASK_PRIORITY = Integer.MAX_VALUE;

    protected final VectorTileReader tileReader;

    /**
     * Keyed by the node a proxy is drawn for: for a parent fallback that is the target node
     * holding the ancestor's tile, for a child fallback the child node itself. Background tasks
     * write it while the render side reads it, so every access synchronizes on the map.
     */
    private final Map<MapTileQuadTreeNode, VectorTile> vectorTileMap = new HashMap<>();
    /**
     * Replaced as a whole list by setVisibleTiles and never changed in place, so a reader always
     * gets one consistent list.
     */
    private volatile List<MapTileDrawData> visibleTiles;
    /**
     * Bumped only after the billboard lists are rebuilt, so a reader that sees a new stamp also
     * sees the matching lists.
     */
    private volatile AtomicLong visibleTilesTimeStamp = new AtomicLong();
    /**
     * Either empty or exactly a TextLayer at index 0 and a MarkerLayer at index 1, as
     * generateVisibleTexts builds it; the casts there depend on that order.
     */
    private volatile List<BillBoardLayer<?>> billBoardLayers = new ArrayList<>();

    protected final VectorTileDataSource dataSource;
    /**
     * setComponents treats null as "not registered" to avoid adding or removing the listener
     * twice.
     */
    protected DataSourceChangeListener dataSourceListener = null;



    /**
     * Leaves dataSource and tileReader null; fetchTile then throws, and setComponents skips
     * listener registration.
     */
    protected VectorTileLayer(final Projection projection, final int minZoom, final int maxZoom, int fetchPriority) {
        super(projection, minZoom, maxZoom, fetchPriority);
        dataSource = null;
        tileReader = null;
    }

    /**
     * Constructor.
     * Use data source and tile reader to fetch and create tiles.
     *
     * @param dataSource vector tile data source
     * @param tileReader vector tile reader
     */
    public VectorTileLayer(final VectorTileDataSource dataSource, VectorTileReader tileReader, int fetchPriority) {
        // The layer starts at the higher of the two minimum zooms but ends at the reader's
        // maximum; for example, source 0..14 with reader 2..18 gives 2..18, and levels above 14
        // are served from clamped tiles in resolveTile.
        super(dataSource.getProjection(), Math.max(dataSource.getMinZoom(), tileReader.getMinZoom()), tileReader.getMaxZoom(), fetchPriority);
        this.dataSource = dataSource;
        this.tileReader = tileReader;
    }

    /**
     * Get the list of active BillBoardLayers.
     *
     * @return list of active BillBoardLayers
     */
    public List<BillBoardLayer<?>> getBillBoardLayers() {
        return billBoardLayers;
    }

    @Override
    public long getVisibleTilesTimeStamp() {
        return visibleTilesTimeStamp.get();
    }

    @Override
    public List<MapTileDrawData> getVisibleTiles() {
        return visibleTiles;
    }

    /**
     * Returns null for a node with no tile recorded, or one pruned by setVisibleTiles.
     */
    public VectorTile getVisibleVectorTile(MapTileQuadTreeNode tile) {
        synchronized (vectorTileMap) {
            return vectorTileMap.get(tile);
        }
    }

    @Override
    public void setVisibleTiles(final List<MapTileDrawData> visibleTiles) {
        this.visibleTiles = visibleTiles;

        // Collects the nodes the new draw list refers to, so only their decoded tiles stay in the
        // map; a null list leaves the set empty and clears the map.
        Set<MapTileQuadTreeNode> visibleRasterTiles = new HashSet<MapTileQuadTreeNode>();
        if (visibleTiles != null) {
            for (MapTileDrawData drawData : visibleTiles) {
                visibleRasterTiles.add(drawData.proxy.mapTile);
            }
        }
        // Pruning first means generateVisibleTexts and later lookups see only tiles that are still
        // drawn.
        synchronized (vectorTileMap) {
            for (Iterator<Map.Entry<MapTileQuadTreeNode, VectorTile>> it = vectorTileMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<MapTileQuadTreeNode, VectorTile> entry = it.next();

                if (!visibleRasterTiles.contains(entry.getKey())) {
                    it.remove();
                }
            }
        }
        // Runs before the stamp is bumped so the billboard lists are current when observers notice
        // the change.
        generateVisibleTexts();

        visibleTilesTimeStamp.incrementAndGet();

        // Without components there is no renderer to notify; the lists are still updated.
        Components components = getComponents();
        if (components != null) {
            components.mapRenderers.getMapRenderer().layerVisibleElementsChanged(this);
        }
    }

    @Override
    public boolean resolveTile(MapTileQuadTreeNode targetTile, List<MapTileProxy> result) {
        Components components = getComponents();
        MapTileQuadTreeNode tile;

        if (components == null) {
            return false;
        }

        // Walks up to the deepest level the data source serves; with a source maximum of 14 and a
        // target at zoom 16, tile becomes the target's grandparent, whose bytes the reader then
        // cuts down to the target's area.
        tile = targetTile;

        while (tile.zoom > dataSource.getMaxZoom()) {
            tile = tile.parent;
        }

        VectorTileCache vectorTileCache = components.vectorTileCache;
        CompressedMemoryCache compressedMemoryCache = components.compressedMemoryCache;
        // Decoded tiles are cached under the target node's id, not the clamped source id, so each
        // zoom level keeps its own decoded copy.
        long targetMapTileId = tileIdOffset + targetTile.id;
        VectorTile vectorTile = vectorTileCache.get(targetMapTileId);
        // A decoded hit is final: nothing is scheduled, because the tile is already complete.
        if (vectorTile != null) {
            synchronized (vectorTileMap) {
                vectorTileMap.put(targetTile, vectorTile);
            }
            result.add(new MapTileProxy(targetMapTileId, targetTile));
            return true;
        }

        // try parents
        MapTileProxy parentProxy = null;
        // Takes the nearest cached ancestor only; its tile is mapped under the target node, and
        // the proxy pairs the ancestor's id with the target node.
        for (MapTileQuadTreeNode parent = targetTile.parent; parent != null; parent = parent.parent) {
            long parentMapTileId = tileIdOffset + parent.id;
            VectorTile parentVectorTile = vectorTileCache.getWithoutMod(parentMapTileId);
            if (parentVectorTile != null) {
                synchronized (vectorTileMap) {
                    vectorTileMap.put(targetTile, parentVectorTile);
                }
                parentProxy = new MapTileProxy(parentMapTileId, targetTile);
                break;
            }
        }

        if (parentProxy != null) {
            result.add(parentProxy);
        } else {
            // try children
            for (int i = 0; i < 4; i++) {
                MapTileQuadTreeNode childTile = targetTile.getChild(i);
                long childMapTileId = tileIdOffset + childTile.id;
                VectorTile childVectorTile = vectorTileCache.getWithoutMod(childMapTileId);
                if (childVectorTile != null) {
                    synchronized (vectorTileMap) {
                        vectorTileMap.put(childTile, childVectorTile);
                    }
                    result.add(new MapTileProxy(childMapTileId, childTile));
                }
            }
        }

        if (!components.retrievingTiles.contains(tileIdOffset + targetTile.id)) {

            // Try to get tile from memory cache
            byte[] tileData = null;

            // Compressed bytes are keyed by the clamped source tile, so every target beneath it
            // shares one cached copy.
            if (isMemoryCaching()) {
                tileData = compressedMemoryCache.get(tileIdOffset + tile.id);
            }

            if (tileData == null) {
                // The cache-read task falls back to fetchTile itself if the bytes have gone by the
                // time it runs.
                if (isPersistentCaching() && components.persistentCache.contains(tileIdOffset + tile.id)) {
                    components.rasterTaskPool.execute(new CacheFetchTileTask(targetTile, tile, components), CACHE_FETCH_TASK_PRIORITY);
                } else {
                    fetchTile(targetTile, tile);
                }
            } else {
                // Bytes found in memory still need decoding, which is done off the calling thread.
                components.rasterTaskPool.execute(new LoadTileTask(targetTile, tile, new TileData(tileData), components), CREATE_TILE_TASK_PRIORITY);
            }
        }
        return true;
    }

    public void fetchTile(MapTileQuadTreeNode targetTile, MapTileQuadTreeNode tile) {
        // Only reached on a layer built with the protected constructor.
        if (dataSource == null) {
            throw new IllegalArgumentException("VectorTileLayer: data source not set!");
        }

        // Out-of-range tiles are dropped without registering anything pending, so resolveTile will
        // try again on its next call.
        if (tile.zoom < minZoom ||
            tile.zoom > maxZoom) {
            return;
        }

        Components components = getComponents();
        if (components == null) {
            return;
        }

        executeFetchTask(new LoadTileTask(targetTile, tile, null, components));
    }

    /**
     * Walks tile up through its parents until it is the same object as targetTile, so targetTile
     * must be tile itself or one of its ancestors, or the walk reaches a null parent. Each step
     * adds the node's child offset, then halves both offset and scale, so shallower offsets weigh
     * more. Equal nodes give Bounds(0, 1, 1, 0); one level down with child offsets 1 and 0 gives
     * x0 0.5, y0 0, scale 0.5, so Bounds(0.5, 0.5, 1, 0). The callers pass the source tile as
     * targetTile and the deeper target as tile.
     */
    protected Bounds getTargetTileBounds(MapTileQuadTreeNode targetTile, MapTileQuadTreeNode tile) {
        float x0 = 0;
        float y0 = 0;
        float scale = 1;

        while (true) {
            if (tile == targetTile) {
                break;
            }
            x0 += MapTileQuadTreeNode.getChildX(0, tile.nodeType);
            y0 += MapTileQuadTreeNode.getChildY(0, tile.nodeType);
            scale *= 0.5f;

            x0 *= 0.5f;
            y0 *= 0.5f;

            tile = tile.parent;
        }

        return new Bounds(x0, y0 + scale, x0 + scale, y0);
    }

    /**
     * Execute a fetch task.
     *
     * @param task fetch task
     */
    protected void executeFetchTask(Runnable task) {
        Components components = getComponents();
        if (components != null) {
            components.rasterTaskPool.execute(task, fetchPriority);
        }
    }

    /**
     * Generate the lists for visible text and markers.
     */
    protected synchronized void generateVisibleTexts() {
        List<MapTileDrawData> visibleTiles = this.visibleTiles;
        // With nothing drawn the layers are dropped; the next call with tiles recreates both.
        if (visibleTiles == null) {
            billBoardLayers = new ArrayList<>();
            return;
        }

        LongMap<Text> texts = new LongHashMap<>();
        LongMap<Marker> markers = new LongHashMap<>();
        LongMap<Text> currVisibleTexts = new LongHashMap<>();
        LongMap<Marker> currVisibleMarkers = new LongHashMap<>();

        // Snapshot of what is now shown, used only to find objects to reuse.
        for (BillBoardLayer<?> layer : this.billBoardLayers) {
            for (BillBoard billBoard : layer.getVisibleElements()) {
                if (billBoard.getId() == -1) {
                    continue;
                }
                if (billBoard instanceof Marker) {
                    currVisibleMarkers.put(billBoard.getId(), (Marker) billBoard);
                } else if (billBoard instanceof Text) {
                    currVisibleTexts.put(billBoard.getId(), (Text) billBoard);
                }
            }
        }

        // First pass: only ids already shown, so reused objects take their slot before any new
        // object with the same id from another tile.
        for (MapTileDrawData drawData : visibleTiles) {
            VectorTile vectorTile = getVisibleVectorTile(drawData.proxy.mapTile);
            if (vectorTile == null) {
                continue;
            }
            for (BillBoardLayer<?> layer : vectorTile.getBillBoardLayers()) {
                for (BillBoard billBoard : layer.getVisibleElements()) {
                    if (billBoard.getId() == -1) {
                        continue;
                    }
                    if (billBoard instanceof Marker) {
                        Marker original = (Marker) billBoard;
                        Marker current = currVisibleMarkers.get(billBoard.getId());
                        if (current != null) {
                            if (!markers.containsKey(billBoard.getId())) {
                                current.setStyleSet(original.getStyleSet());
                                current.setActiveStyle(0);

                                markers.put(billBoard.getId(), current);
                            }
                        }
                    } else if (billBoard instanceof Text) {
                        Text original = (Text) billBoard;
                        Text current = currVisibleTexts.get(billBoard.getId());
                        if (current != null) {
                            if (!texts.containsKey(billBoard.getId())) {
                                current.setStyleSet(original.getStyleSet());
                                current.setActiveStyle(0);

                                texts.put(billBoard.getId(), current);
                            }
                        }
                    }
                }
            }
        }

        // Second pass adds the billboards not yet shown, again keeping the first one met for each
        // id.
        for (MapTileDrawData drawData : visibleTiles) {
            VectorTile vectorTile = getVisibleVectorTile(drawData.proxy.mapTile);
            if (vectorTile == null) {
                continue;
            }
            for (BillBoardLayer<?> layer : vectorTile.getBillBoardLayers()) {
                for (BillBoard billBoard : layer.getVisibleElements()) {
                    if (billBoard.getId() == -1) {
                        continue;
                    }
                    if (billBoard instanceof Marker) {
                        if (!markers.containsKey(billBoard.getId())) {
                            markers.put(billBoard.getId(), (Marker) billBoard);
                        }
                    } else if (billBoard instanceof Text) {
                        if (!texts.containsKey(billBoard.getId())) {
                            texts.put(billBoard.getId(), (Text) billBoard);
                        }
                    }
                }
            }
        }

        // Built lazily once, then kept; only a null draw list resets it.
        if (billBoardLayers.isEmpty()) {
            List<BillBoardLayer<?>> billBoardLayers = new ArrayList<>();
            TextLayer textLayer = new TextLayer(getProjection());
            textLayer.setZOrdered(false);
            textLayer.setTextFading(true);
            billBoardLayers.add(textLayer);
            MarkerLayer markerLayer = new MarkerLayer(getProjection());
            markerLayer.setZOrdered(false);
            billBoardLayers.add(markerLayer);
            this.billBoardLayers = billBoardLayers;
        }

        ((TextLayer) billBoardLayers.get(0)).setVisibleElements(new ArrayList<>(texts.values()));
        ((MarkerLayer) billBoardLayers.get(1)).setVisibleElements(new ArrayList<>(markers.values()));
    }

    /**
     * Register handler for data source tile invalidation.
     * In most cases this is done automatically when component is set
     */
    protected void registerDataSourceListener() {
        // Must be paired with unregisterDataSourceListener, which removes this same instance.
        dataSourceListener = new DataSourceChangeListener();
        dataSource.addOnChangeListener(dataSourceListener);
    }

    /**
     * Unregister handler for data source tile invalidation.
     * In most cases this is done automatically when component is reset
     */
    protected void unregisterDataSourceListener() {
        dataSource.removeOnChangeListener(dataSourceListener);
        dataSourceListener = null;
    }

    @Override
    public synchronized void setComponents(Components components) {
        super.setComponents(components);

        if (dataSource != null) {
            if (components != null && dataSourceListener == null) {
                registerDataSourceListener();
            } else if (components == null && dataSourceListener != null) {
                unregisterDataSourceListener();
            }
        }
    }

    @Override
    public boolean getTilePreloading() {
        return false;
    }

    /**
     * Listener that drops cached tiles when the data source changes.
     */
    protected class DataSourceChangeListener implements VectorTileDataSource.OnChangeListener {
        /**
         * Cancels queued work, then spins, yielding each time, until no pool worker is active, and
         * only then removes this layer's ids from the caches. Clearing while a task was still
         * running could let it write a stale tile back after the purge. The range runs from this
         * layer's offset to the next layer's offset, so other layers' tiles are untouched.
         */
        @Override
        public void onTilesChanged() {
            long tileOffset = tileIdOffset;
            long tileNextOffset = tileIdOffset + Const.TILE_ID_OFFSET;
            final Components components = getComponents();
            // cancel all tasks and remove cached tiles
            if (components != null) {
                while (true) {
                    Thread.yield();
                    // Holding the pool's monitor while checking and clearing keeps other code that
                    // locks the pool from adding work in between.
                    synchronized (components.rasterTaskPool) {
                        components.rasterTaskPool.cancelAll();
                        if (components.rasterTaskPool.getActiveWorkerCount() > 0) {
                            continue;
                        }
                        if (persistentCaching) {
                            components.persistentCache.removeRange(tileOffset, tileNextOffset);
                        }
                        if (memoryCaching) {
                            components.compressedMemoryCache.removeRange(tileOffset, tileNextOffset);
                        }
                        components.vectorTileCache.removeRange(tileOffset, tileNextOffset);
                    }
                    break;
                }
                // Re-resolves what is on screen so the cleared tiles are fetched again from the
                // source.
                updateVisibleTiles();
            }
        }
    }

    /**
     * Task for executing tile creation in thread pool.
     */
    private class LoadTileTask implements Task {
        private final MapTileQuadTreeNode targetTile;
        private final MapTileQuadTreeNode tile;
        private final TileData tileData;
        private final Components components;

        public LoadTileTask(MapTileQuadTreeNode targetTile, MapTileQuadTreeNode tile, TileData tileData, Components components) {
            this.targetTile = targetTile;
            this.tile = tile;
            this.tileData = tileData;
            this.components = components;
            // Marks the target as pending at construction time, before the task runs, so a
            // resolveTile call in between does not queue a second task.
            components.retrievingTiles.add(tileIdOffset + targetTile.id);
        }

        @Override
        public void run() {
            try {
                MapTileQuadTreeNode tile = this.tile;
                TileData tileData = this.tileData;

                // No bytes given means a fresh fetch; bytes from the memory cache skip the source.
                if (tileData == null) {
                    tileData = dataSource.loadTile(tile);
                }

                if (tileData != null) {
                    // Raw bytes are cached only after they decode, so bad data never reaches
                    // either byte cache.
                    VectorTile vectorTile = tileReader.createTile(tile, tileData, targetTile, getTargetTileBounds(tile, targetTile));
                    if (vectorTile == null) {
                        Log.error("LoadTileTask: could not create tile");
                    } else {
                        byte[] data = tileData.getData();

                        // Cache retrieved tile if needed
                        if (persistentCaching) {
                            // Bytes go under the source tile id and the decoded tile under the
                            // target id, the same keys resolveTile reads.
                            components.persistentCache.add(tileIdOffset + tile.id, data);
                        }

                        // Add tile data to memory cache if needed
                        if (memoryCaching) {
                            components.compressedMemoryCache.add(tileIdOffset + tile.id, data);
                        }

                        synchronized (vectorTileMap) {
                            vectorTileMap.put(targetTile, vectorTile);
                        }
                        components.vectorTileCache.add(tileIdOffset + targetTile.id, vectorTile);
                    }
                } else {
                    Log.error("LoadTileTask: no tile data");
                }
            } catch (Exception e) {
                // Any failure, including from the source or the reader, is logged and swallowed,
                // so the cleanup below always runs.
                Log.error("LoadTileTask: failed to fetch tile: " + e.getMessage());
            }
            // Clearing the pending mark lets a later resolveTile retry after a failure; the render
            // request redraws with whatever is now cached.
            components.retrievingTiles.remove(tileIdOffset + targetTile.id);
            components.mapRenderers.getMapRenderer().requestRenderView();
        }

        @Override
        public void cancel() {
            // Cancelled tasks clear their mark too, otherwise the target could never be scheduled
            // again.
            components.retrievingTiles.remove(tileIdOffset + targetTile.id);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

    }

    /**
     * Task for executing tile fetch from cache.
     */
    private class CacheFetchTileTask implements Task {
        private final MapTileQuadTreeNode targetTile;
        private final MapTileQuadTreeNode tile;
        private final Components components;

        public CacheFetchTileTask(MapTileQuadTreeNode targetTile, MapTileQuadTreeNode tile, Components components) {
            this.targetTile = targetTile;
            this.tile = tile;
            this.components = components;
            components.retrievingTiles.add(tileIdOffset + targetTile.id);
        }

        @Override
        public void run() {
            // Try to get tile from persistent cache

            byte[] data = components.persistentCache.get(tileIdOffset + tile.id);

            if (data != null) {
                // Decode tile immediately, we are already in background thread
                TileData tileData = new TileData(data);

                VectorTile vectorTile = null;
                try {
                    // The bytes come from the persistent cache, so they are not written back
                    // there, only copied to memory if enabled.
                    vectorTile = tileReader.createTile(tile, tileData, targetTile, getTargetTileBounds(tile, targetTile));
                } catch (Exception e) {
                    Log.error("CacheFetchTileTask: failed to decode tile: " + e.getMessage());
                }
                if (vectorTile == null) {
                    Log.error("DataSourceFetchTask: could not create tile");
                } else {
                    byte[] bytes = tileData.getData();

                    // Add tile data to memory cache
                    if (memoryCaching) {
                        components.compressedMemoryCache.add(tileIdOffset + tile.id, bytes);
                    }

                    synchronized (vectorTileMap) {
                        vectorTileMap.put(targetTile, vectorTile);
                    }
                    components.vectorTileCache.add(tileIdOffset + targetTile.id, vectorTile);
                }

                components.retrievingTiles.remove(tileIdOffset + targetTile.id);
                components.mapRenderers.getMapRenderer().requestRenderView();
            } else {
                // Loading from persistent cache failed, fetch from original source
                components.retrievingTiles.remove(tileIdOffset + targetTile.id);

                // Falls back to the data source only while the layer is still attached; fetchTile
                // makes a new LoadTileTask that marks the target as pending again.
                if (getComponents() != null) {
                    fetchTile(targetTile, tile);
                }
            }
        }

        @Override
        public void cancel() {
            components.retrievingTiles.remove(tileIdOffset + targetTile.id);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

    }
}
