/*
 * Streams 3D model level-of-detail trees, meshes and textures from an HTTP endpoint at baseUrl and
 * feeds them to the database-backed model layer. Every download runs on a single-thread pool and
 * writes its raw response payload into one of three SQLite-backed persistent caches; the fetch
 * overrides then read and decompress from those caches. refineDrawLists swaps each draw-list node
 * whose data is not yet local for nearby nodes that have it, and queues the missing ids. The
 * download sets, the fetch lists and the caches are shared between the pool thread and the layer,
 * so every change to them happens under the layer's monitor. setPersistentCachePath must be called
 * before loadModels does anything.
 */
package com.renvinor.vectorlayers;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvinor.cache.NMLPersistentCache;
import com.renvinor.components.CullState;
import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.geometry.NMLModel;
import com.renvinor.log.Log;
import com.renvinor.nmlpackage.NMLPackage;
import com.renvinor.projections.Projection;
import com.renvinor.style.ModelStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.tasks.CancelableThreadPool;
import com.renvinor.tasks.Task;
import com.renvinor.utils.IntHashMap;
import com.renvinor.utils.LongArrayList;
import com.renvinor.utils.LongHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class NMLModelOnlineLayer extends NMLModelDbLayer {
    private SQLiteDatabase persistentCacheDB;
    private final String baseUrl;
    /**
     * A single worker, so queued chunk and tree downloads run one at a time; fetchData's cancelAll
     * acts on this same pool, so it also reaches pending tree downloads.
     */
    private final CancelableThreadPool downloadPool = new CancelableThreadPool(1);
    /**
     * Ids with a tree download queued or running; the values are unused and only key presence
     * matters, which keeps the same tree from being queued twice.
     */
    private final LongHashMap<Object> modelLODTreeDownloadSet = new LongHashMap<Object>();
    /**
     * Built with size 0; setPersistentCacheSize gives this cache and the two below their real
     * sizes.
     */
    private final NMLPersistentCache modelLODTreePersistentCache = new NMLPersistentCache(0);
    /**
     * Mesh ids gathered by prefetchData in request order during one refine pass; fetchData drains
     * it into chunks and clears it.
     */
    private final LongArrayList meshFetchList = new LongArrayList();
    /**
     * Mesh ids queued or in flight. An id leaves this set when its data is stored or its chunk is
     * cancelled or fails, and only then can prefetchData queue it again.
     */
    private final LongHashMap<Object> meshDownloadSet = new LongHashMap<Object>();
    private final NMLPersistentCache meshPersistentCache = new NMLPersistentCache(0);
    private final LongArrayList textureFetchList = new LongArrayList();
    private final LongHashMap<Object> textureDownloadSet = new LongHashMap<Object>();
    private final NMLPersistentCache texturePersistentCache = new NMLPersistentCache(0);

    /**
     * Ids per HTTP request. For example, 20 pending textures become requests of 8, 8 and 4 ids.
     */
    private static final int TEXTURE_FETCH_CHUNKSIZE = 8;
    private static final int MESH_FETCH_CHUNKSIZE = 16;

    /**
     * checkConnection rejects a response unless its Content-Type header equals this string
     * exactly.
     */
    private static final String NML_HTTP_CONTENT_TYPE = "application/vnd.renvinor.nml";

    /**
     * Persistent-cache storage as one SQLite table per cache. All three stores share one database
     * handle and synchronize on it, so their statements never interleave.
     */
    private static class NMLSqliteDataStore implements NMLPersistentCache.DataStore {
        private final SQLiteDatabase db;
        private final String table;

        /**
         * Creates the table on first use. The table name goes into the SQL as plain text, so it
         * must be a valid SQL identifier. Calling this again on an existing table is harmless
         * because of IF NOT EXISTS.
         */
        public static NMLSqliteDataStore create(SQLiteDatabase db, String table) {
            synchronized (db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(" +
                        "id INTEGER NOT NULL PRIMARY KEY, " +
                        "data BYTEA NOT NULL, " +
                        "timestamp INTEGER" +
                        ")");
            }
            return new NMLSqliteDataStore(db, table);
        }

        private NMLSqliteDataStore(SQLiteDatabase db, String table) {
            this.db = db;
            this.table = table;
        }

        /**
         * Lists each entry's id and blob size in bytes, ordered from the oldest timestamp to the
         * newest. Because get and add refresh timestamps, the first entries are the ones least
         * recently touched.
         */
        public List<NMLPersistentCache.CacheEntry> getSortedEntries() {
            synchronized (db) {
                List<NMLPersistentCache.CacheEntry> entries = new ArrayList<NMLPersistentCache.CacheEntry>();
                Cursor cursor = db.rawQuery("SELECT id, LENGTH(data) FROM " + table + " ORDER BY timestamp ASC", null);
                if (cursor == null) { return null; }
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int size = cursor.getInt(1);
                    entries.add(new NMLPersistentCache.CacheEntry(id, size));
                }
                cursor.close();
                return entries;
            }
        }

        /**
         * Returns null when the id is absent. A hit rewrites the row's timestamp to now, so
         * getSortedEntries reflects reads as well as writes.
         */
        public byte[] get(long id) {
            synchronized (db) {
                Cursor cursor = db.rawQuery("SELECT data FROM " + table + " WHERE id=?", new String[] { Long.toString(id) });
                if (cursor == null) {
                    return null;
                }
                byte[] result = null;
                if (cursor.moveToNext()) {
                    result = cursor.getBlob(0);
                    // Update timestamp, this is needed for data ordering
                    db.execSQL("UPDATE " + table + " SET timestamp=? WHERE id=?", new String[] { Long.toString(System.currentTimeMillis()), Long.toString(id) });
                }
                cursor.close();
                return result;
            }
        }

        /**
         * INSERT OR REPLACE makes a duplicate id overwrite the old blob and refresh its timestamp
         * instead of failing on the primary key.
         */
        public void add(long id, byte[] data) {
            synchronized (db) {
                SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table + "(id, data, timestamp) VALUES(?, ?, ?)");
                statement.bindLong(1, id);
                statement.bindBlob(2, data);
                statement.bindLong(3, System.currentTimeMillis());
                statement.execute();
            }
        }

        /**
         * Deleting an id that is not present changes no rows.
         */
        public void remove(long id) {
            synchronized (db) {
                db.execSQL("DELETE FROM " + table + " WHERE id=?", new String[] { Long.toString(id) });
            }
        }
    };

    /**
     * Every download task can be cancelled; subclasses supply run and a cancel that releases their
     * ids from the matching download set.
     */
    private abstract class DownloadTask implements Task {
        public boolean isCancelable() {
            return true;
        }
    };

    /**
     * Passes a null database to the superclass; persistent storage comes only from
     * setPersistentCachePath.
     */
    public NMLModelOnlineLayer(Projection projection, String baseUrl, StyleSet<ModelStyle> styleSet) {
        super(projection, (SQLiteDatabase)null, styleSet);
        this.baseUrl = baseUrl;
    }

    /**
     * Closes any earlier database before opening the new one. All three caches are then pointed at
     * tables in the same file. The path must have a parent directory, because getParentFile() is
     * used without a null check.
     */
    public synchronized void setPersistentCachePath(String persistentCachePath) {
        if (persistentCacheDB != null) {
            persistentCacheDB.close();
        }

        // Create parent directories, open cache database
        new File(persistentCachePath).getParentFile().mkdirs();
        // Opens the database file, or creates it if it does not exist.
        persistentCacheDB = SQLiteDatabase.openOrCreateDatabase(persistentCachePath, null);
        modelLODTreePersistentCache.setDataStore(NMLSqliteDataStore.create(persistentCacheDB, "ModelLODTrees"));
        meshPersistentCache.setDataStore(NMLSqliteDataStore.create(persistentCacheDB, "Meshes"));
        texturePersistentCache.setDataStore(NMLSqliteDataStore.create(persistentCacheDB, "Textures"));
    }

    /**
     * Splits the budget 1:2:3 between trees, meshes and textures using integer division. For
     * example, 6000 KB gives 1000, 2000 and 3000, while 10 KB gives 1, 3 and 5.
     */
    public synchronized void setPersistentCacheSize(int sizeKb) {
        modelLODTreePersistentCache.setSize(sizeKb * 1 / 6);
        meshPersistentCache.setSize(sizeKb * 2 / 6);
        texturePersistentCache.setSize(sizeKb * 3 / 6);
    }

    /**
     * Without a cache database, downloaded data would have nowhere to go, so loading is skipped
     * entirely. Otherwise the mesh and texture caches stay locked for the whole superclass load,
     * and the finally block unlocks both even if that load throws.
     */
    @Override
    protected synchronized void loadModels(CullState cullState) {
        if (persistentCacheDB == null) {
            Log.error("NMLModelOnlineLayer: persistent cache file (or size) not set, this is REQUIRED for this layer!");
            return;
        }

        meshPersistentCache.lock();
        texturePersistentCache.lock();
        try {
            super.loadModels(cullState);
        }
        finally {
            meshPersistentCache.unlock();
            texturePersistentCache.unlock();
        }
    }

    /**
     * Works in three steps: reroute draw-list nodes that lack local data, remove nodes that have
     * an ancestor still drawn, then start downloads for everything queued along the way.
     */
    @Override
    protected synchronized void refineDrawLists() {
        // Go through each tree, construct reverse child->parent mapping
        // Then check the missing nodes list, traverse parent links until
        // data is found. If data is not found, prefetch from server.
        // If no data is found, take current node and instead its parent
        // in the draw list.

        for (ModelLODTree tree : this.modelLODTreeMap.values()) {
            // Reverse index from parent to children, built only from the nodes the tree has models
            // for. For example, if the keys are leaves D and E under B, and B is under A, then
            // walking up from D records B→[D] and A→[B]. Walking up from E records B→[D,E], then
            // finds B already under A and stops.
            Map<ModelLODTreeNode, ArrayList<ModelLODTreeNode>> childrenMap = new HashMap<ModelLODTreeNode, ArrayList<ModelLODTreeNode>>();
            for (ModelLODTreeNode node : tree.modelMap.keySet()) {
                // The walk stops once a child is already listed under its parent, because the
                // ancestors above it were recorded when it was first added.
                while (node.parentNode != null) {
                    if (!childrenMap.containsKey(node.parentNode)) {
                        childrenMap.put(node.parentNode, new ArrayList<ModelLODTreeNode>());
                    }
                    else if (childrenMap.get(node.parentNode).contains(node)) {
                        break;
                    }
                    childrenMap.get(node.parentNode).add(node);
                    node = node.parentNode;
                }
            }

            // Process all nodes in 'missing' list in breadth-first order
            Queue<ModelLODTreeNode> missingQueue = new LinkedList<ModelLODTreeNode>();
            // ListIterator.add inserts before the cursor, so nodes put in as replacements are
            // never visited by this loop.
            for (ListIterator<ModelLODTreeNode> it = tree.drawList.listIterator(); it.hasNext(); ) {
                ModelLODTreeNode node = it.next();
                if (isDataAvailable(node.meshBindings, node.textureBindings)) {
                    continue;
                }

                // The missing node leaves the draw list. Its descendants are searched
                // breadth-first, and each one with complete data takes its place. A descendant
                // that has data hides its own subtree, which is never enqueued.
                it.remove();
                int foundCount = 0;
                ArrayList<ModelLODTreeNode> children = childrenMap.get(node);
                if (children != null) {
                    missingQueue.addAll(children);
                }
                // missingQueue is always empty again when this loop ends, so reusing it for the
                // next missing node is fine.
                while (!missingQueue.isEmpty()) {
                    ModelLODTreeNode child = missingQueue.poll();
                    if (isDataAvailable(child.meshBindings, child.textureBindings)) {
                        it.add(child);
                        foundCount++;
                        continue;
                    }

                    children = childrenMap.get(child);
                    if (children != null) {
                        missingQueue.addAll(children);
                    }
                }
                // Some descendants cover the area, so only the missing node's own data is
                // requested.
                if (foundCount > 0) {
                    // If some data is missing, prefetch it
                    prefetchData(node.meshBindings, node.textureBindings);
                }
                else {
                    // If all data is missing, traverse parent links until something is found
                    // In worst case, root node does not have the data, it gets fetched here (and is not displayed)
                    while (node.parentNode != null && !isDataAvailable(node.parentNode.meshBindings, node.parentNode.textureBindings)) {
                        // Climbs until the parent has data or the root is reached. For example,
                        // with C missing, its parent B missing and grandparent A complete, node
                        // ends at B. A is then drawn and B's data is prefetched, not C's.
                        node = node.parentNode;
                    }
                    if (node.parentNode != null && !tree.drawList.contains(node.parentNode)) {
                        // If we have found something, add it here (once, even when several
                        // missing siblings fall back to the same ancestor)
                        it.add(node.parentNode);
                    }
                    // Requests the data of the highest missing node reached by the climb, which is
                    // the root when no ancestor has data.
                    prefetchData(node.meshBindings, node.textureBindings);
                }
            }
        }

        // Second pass, detect and remove inconsistencies. If a node is visible and it has also another
        // parent node still in the drawlist, remove it.
        for (ModelLODTree tree : this.modelLODTreeMap.values()) {
            // Snapshot taken before any removals, so a node is still dropped when its drawn
            // ancestor is itself removed later in this loop.
            Set<ModelLODTreeNode> drawSet = new HashSet<ModelLODTreeNode>(tree.drawList);
            // A node goes when any ancestor, not just its direct parent, is in the draw set, so
            // the coarser ancestor wins.
            for (ListIterator<ModelLODTreeNode> it = tree.drawList.listIterator(); it.hasNext(); ) {
                ModelLODTreeNode node = it.next();
                ModelLODTreeNode parent = node.parentNode;
                // Check if there is parent node in draw set. If there is, we have an inconsistency situation, remove
                while (parent != null) {
                    if (drawSet.contains(parent)) {
                        it.remove();
                        break;
                    }
                    parent = parent.parentNode;
                }
            }
        }

        // Fetch all pending data
        fetchData();
    }

    /**
     * A node is complete when each bound mesh and texture is either already loaded in memory or
     * present in its persistent cache. Empty binding lists count as complete.
     */
    private boolean isDataAvailable(List<MeshBinding> meshBindings, List<TextureBinding> textureBindings) {
        for (MeshBinding binding : meshBindings) {
            long meshId = binding.meshId;
            if (!meshMap.containsKey(meshId) && !meshPersistentCache.contains(meshId)) {
                return false;
            }
        }
        for (TextureBinding binding : textureBindings) {
            long textureId = binding.textureId;
            if (!textureMap.containsKey(textureId) && !texturePersistentCache.contains(textureId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues only ids that are neither local nor already in a download set, so an id shared by
     * many nodes is requested once until its download ends.
     */
    private void prefetchData(List<MeshBinding> meshBindings, List<TextureBinding> textureBindings) {
        for (MeshBinding binding : meshBindings) {
            long meshId = binding.meshId;
            if (!meshMap.containsKey(meshId) && !meshPersistentCache.contains(meshId)) {
                if (!meshDownloadSet.containsKey(meshId)) {
                    meshDownloadSet.put(meshId, null);
                    meshFetchList.add(meshId);
                }
            }
        }
        for (TextureBinding binding : textureBindings) {
            long textureId = binding.textureId;
            if (!textureMap.containsKey(textureId) && !texturePersistentCache.contains(textureId)) {
                if (!textureDownloadSet.containsKey(textureId)) {
                    textureDownloadSet.put(textureId, null);
                    textureFetchList.add(textureId);
                }
            }
        }
    }

    /**
     * Pending tasks are cancelled first, so only what the latest refine pass asked for is queued.
     * Ids from any cancelled task are released through the cancel callbacks and can be queued
     * again.
     */
    private void fetchData() {
        // Attempt to cancel current download task
        this.downloadPool.cancelAll();

        // Start a new mesh download task. Partition mesh list into chunks
        for (int i = 0; i < meshFetchList.size(); i += MESH_FETCH_CHUNKSIZE) {
            // The last chunk takes whatever remains. For example, 40 mesh ids make chunks of 16,
            // 16 and 8.
            int count = Math.min(meshFetchList.size() - i, MESH_FETCH_CHUNKSIZE);
            // Each task gets its own final copy of its ids, because the shared list is cleared
            // right after the loop.
            final LongArrayList download = new LongArrayList(count);
            for (int j = 0; j < count; j++) {
                download.add(meshFetchList.get(i + j));
            }
            this.downloadPool.execute(new DownloadTask() {
                public void run() {
                    NMLModelOnlineLayer.this.downloadMeshes(download);
                }

                public void cancel() {
                    NMLModelOnlineLayer.this.cancelMeshDownload(download);
                }
            });
        }
        // Cleared so the next pass collects only new ids; the queued ids stay in meshDownloadSet
        // until their task finishes.
        meshFetchList.clear();

        // Start a new texture download task. Partition texture list into chunks
        for (int i = 0; i < textureFetchList.size(); i += TEXTURE_FETCH_CHUNKSIZE) {
            // Same chunking with the smaller texture size.
            int count = Math.min(textureFetchList.size() - i, TEXTURE_FETCH_CHUNKSIZE);
            final LongArrayList download = new LongArrayList(count);
            for (int j = 0; j < count; j++) {
                download.add(textureFetchList.get(i + j));
            }
            this.downloadPool.execute(new DownloadTask() {
                public void run() {
                    NMLModelOnlineLayer.this.downloadTextures(download);
                }

                public void cancel() {
                    NMLModelOnlineLayer.this.cancelTextureDownload(download);
                }
            });
        }
        textureFetchList.clear();
    }

    /**
     * Expected response: an int byte count, then that many bytes of gzip data holding four
     * doubles, minX, minY, maxX and maxY. A count of 0, a rejected content type or an I/O error
     * all return null.
     */
    @Override
    protected Envelope fetchDataExtent() {
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("q", "DataExtent");
        Log.debug("NMLModelOnlineLayer: url " + urlBuilder.build().toString());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlBuilder.build().toString()).openConnection();
            if (!checkConnection(conn)) {
                return null;
            }
            DataInputStream in = new DataInputStream(conn.getInputStream());
            int dataExtentSize = in.readInt();
            if (dataExtentSize == 0) {
                return null;
            }
            // readBytes reads the full count before decompression starts, so a short body raises
            // EOFException and ends in the catch.
            byte[] dataExtentData = readBytes(in, dataExtentSize);
            in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(dataExtentData)));
            double minX = in.readDouble();
            double minY = in.readDouble();
            double maxX = in.readDouble();
            double maxY = in.readDouble();
            return new Envelope(minX, minY, maxX, maxY);
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Failed to fetch data extent! " + e.getMessage());
        }
        return null;
    }

    /**
     * Asks for the tiles inside the given bounds; the projection's full bounds width is sent as
     * well.
     */
    @Override
    protected List<MapTile> fetchMapTiles(MapPos minPos, MapPos maxPos) {
        List<MapTile> mapTiles = new ArrayList<MapTile>();

        String minx = Double.toString(minPos.x);
        String miny = Double.toString(minPos.y);
        String maxx = Double.toString(maxPos.x);
        String maxy = Double.toString(maxPos.y);
        String width = Double.toString(projection.getBounds().getWidth());

        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("q", "MapTiles");
        urlBuilder.appendQueryParameter("mapbounds_x0", minx);
        urlBuilder.appendQueryParameter("mapbounds_x1", maxx);
        urlBuilder.appendQueryParameter("mapbounds_y0", miny);
        urlBuilder.appendQueryParameter("mapbounds_y1", maxy);
        urlBuilder.appendQueryParameter("width", width);

        Log.debug("NMLModelOnlineLayer: url " + urlBuilder.build().toString());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlBuilder.build().toString()).openConnection();
            if (!checkConnection(conn)) {
                return mapTiles;
            }
            DataInputStream in = new DataInputStream(conn.getInputStream());
            // The response is one int-length gzip block of records, each a long tile id, a long
            // tree id and three doubles for the position.
            int mapTilesDataSize = in.readInt();
            byte[] mapTilesData = readBytes(in, mapTilesDataSize);
            in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(mapTilesData)));
            // An id of -1 ends the list. If an error happens part way through, the catch logs it
            // and the tiles read so far are still returned.
            while (true) {
                long id = in.readLong();
                if (id == -1) {
                    break;
                }
                long modelLODTreeId = in.readLong();
                double mapPosX = in.readDouble();
                double mapPosY = in.readDouble();
                double mapPosZ = in.readDouble();
                MapPos mapPos = new MapPos(mapPosX, mapPosY, mapPosZ);
                mapTiles.add(new MapTile(id, mapPos, modelLODTreeId));
            }
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Failed to fetch map tile! " + e.getMessage());
        }
        
        return mapTiles;
    }

    /**
     * Returns stored tree bytes when present. Otherwise it queues one download and returns null so
     * the caller treats the tree as not ready yet. The download set keeps repeated calls from
     * queuing more tasks until this one finishes or is cancelled.
     */
    private synchronized byte[] getCachedModelLODTree(MapTile mapTile) {
        long id = mapTile.modelLODTreeId;
        byte[] data = modelLODTreePersistentCache.get(id);
        if (data != null) {
            return data;
        }

        if (!modelLODTreeDownloadSet.containsKey(id)) {
            modelLODTreeDownloadSet.put(id, null);
            downloadPool.execute(new DownloadTask() {
                public void run() {
                    NMLModelOnlineLayer.this.downloadModelLODTree(id);
                }

                public void cancel() {
                    NMLModelOnlineLayer.this.cancelModelLODTreeDownload(id);
                }
            });
        }
        return null;
    }

    /**
     * Returns null while the tree is still downloading, when its data is invalid, or on any read
     * error.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected ModelLODTree fetchModelLODTree(MapTile mapTile) {
        IntHashMap<List<MeshBinding>> meshBindingMap = new IntHashMap<List<MeshBinding>>();
        IntHashMap<List<TextureBinding>> textureBindingMap = new IntHashMap<List<TextureBinding>>();
        Map<Integer, NMLModel.Proxy> proxyMap = new HashMap<Integer, NMLModel.Proxy>();
        NMLPackage.ModelLODTree modelLODTree = null;

        try {
            // Create stream
            byte[] modelLODTreeData = getCachedModelLODTree(mapTile);
            // Null means a download has just been queued or is still running.
            if (modelLODTreeData == null) {
                return null;
            }
            DataInputStream stream = 
                    new DataInputStream(
                            new GZIPInputStream(
                                    new ByteArrayInputStream(modelLODTreeData)));

            // Read model LOD tree native data
            byte[] modelLODTreeTreeBytes = readBytes(stream, stream.readInt());
            try {
                // The first block inside the gzip stream is an int-length protobuf message
                // describing the tree.
                modelLODTree = NMLPackage.ModelLODTree.parseFrom(modelLODTreeTreeBytes);
            } catch (InvalidProtocolBufferException e) {
                Log.error("NMLModelOnlineLayer: Failed to load LOD tree! " + e.getMessage());
                return null;
            }
            
            // Load proxies, then mesh bindings and texture bindings
            while (true) {
                // Three sections follow, each ended by a node index of -1. Proxy records carry a
                // UTF folder name and three doubles for the position, and each one becomes a proxy
                // keyed by its node index.
                int modelLODTreeNodeIndex = stream.readInt();
                if (modelLODTreeNodeIndex == -1) {
                    break;
                }
                String folder = stream.readUTF();
                double posX = stream.readDouble();
                double posY = stream.readDouble();
                double posZ = stream.readDouble();
                MapPos pos = new MapPos(posX, posY, posZ);
                Map<String, String> data = new HashMap<String, String>();
                data.put("folder", folder);
                NMLModel.Proxy proxy = new NMLModel.Proxy(pos, createLabel(data), styleSet, data);
                proxy.attachToLayer(this);
                proxyMap.put(modelLODTreeNodeIndex, proxy);
            }
            while (true) {
                // Mesh binding records carry a UTF mesh name and a long mesh id. A node index may
                // repeat, and each repeat adds another binding to that node's list.
                int modelLODTreeNodeIndex = stream.readInt();
                if (modelLODTreeNodeIndex == -1) {
                    break;
                }
                String meshName = stream.readUTF();
                long meshId = stream.readLong();
                MeshBinding binding = new MeshBinding(meshId, meshName, null);
                if (meshBindingMap.get(modelLODTreeNodeIndex) == null) {
                    meshBindingMap.put(modelLODTreeNodeIndex, new ArrayList<MeshBinding>());
                }
                meshBindingMap.get(modelLODTreeNodeIndex).add(binding);
            }
            while (true) {
                // Texture binding records carry a UTF name, a long texture id and an int texture
                // unit, grouped per node like the mesh bindings.
                int modelLODTreeNodeIndex = stream.readInt();
                if (modelLODTreeNodeIndex == -1) {
                    break;
                }
                String textureName = stream.readUTF();
                long textureId = stream.readLong();
                int textureUnit = stream.readInt();
                TextureBinding binding = new TextureBinding(textureId, textureUnit, textureName);
                if (textureBindingMap.get(modelLODTreeNodeIndex) == null) {
                    textureBindingMap.put(modelLODTreeNodeIndex, new ArrayList<TextureBinding>());
                }
                textureBindingMap.get(modelLODTreeNodeIndex).add(binding);
            }
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Exception while fetching LOD tree! " + e.getMessage());
            return null;
        }

        return new ModelLODTree(mapTile.modelLODTreeId, mapTile.mapPos, projection, modelLODTree, meshBindingMap, textureBindingMap, proxyMap);
    }

    /**
     * Runs on the pool thread. The stored value is the payload exactly as sent after its int
     * length, and fetchModelLODTree decompresses it later.
     */
    private void downloadModelLODTree(long id) {
        // Download LOD tree data
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("q", "ModelLODTree");
        urlBuilder.appendQueryParameter("id", Long.toString(id));
        Log.debug("NMLModelOnlineLayer: fetchModelLODTree url " + urlBuilder.build().toString());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlBuilder.build().toString()).openConnection();
            // A wrong content type releases the id so a later call to getCachedModelLODTree can
            // queue it again.
            if (!checkConnection(conn)) {
                cancelModelLODTreeDownload(id);
                return;
            }
            DataInputStream in = new DataInputStream(conn.getInputStream());
            byte[] modelLODTreeData = readBytes(in, in.readInt());
            // If the download fails, the id is removed from modelLODTreeDownloadSet so a later
            // pass can request it again.
            synchronized (this) {
                modelLODTreePersistentCache.add(id, modelLODTreeData);
                modelLODTreeDownloadSet.remove(id);
            }
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Failed to download LOD tree! " + e.getMessage());
            cancelModelLODTreeDownload(id);
            // No new pass after a failure: it would request the id again at once and, offline,
            // loop without pause.
            return;
        }
        // Only a successful download calls updateVisibleElements.
        updateVisibleElements();
    }

    /**
     * Also used as the task's cancel callback. Removing an id that is not in the set does nothing.
     */
    protected synchronized void cancelModelLODTreeDownload(long id) {
        modelLODTreeDownloadSet.remove(id);
    }

    /**
     * Reads each requested mesh from the persistent cache and decompresses it. An id that is not
     * cached is logged and skipped. The first mesh that fails to parse stops the loop, and the
     * meshes parsed before it are returned.
     */
    @Override
    protected synchronized LongHashMap<NMLModel.Mesh> fetchMeshes(LongArrayList ids) {
        LongHashMap<NMLModel.Mesh> meshMap = new LongHashMap<NMLModel.Mesh>();

        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            byte[] meshData = meshPersistentCache.get(id);
            if (meshData == null) {
                Log.error("NMLModelOnlineLayer: Missing compressed mesh!");
                continue;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(meshData);
            try {
                NMLModel.Mesh mesh = new NMLModel.Mesh(id, NMLPackage.Mesh.parseFrom(new GZIPInputStream(bais)));
                meshMap.put(id, mesh);
            }
            catch (IOException e) {
                Log.error("NMLModelOnlineLayer: Failed to load mesh! " + e.getMessage());
                return meshMap;
            }
        }
        
        return meshMap;
    }

    /**
     * Sends one request per chunk, with the ids joined by commas.
     */
    private void downloadMeshes(LongArrayList ids) {
        StringBuilder idsParam = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                idsParam.append(",");
            }
            idsParam.append(Long.toString(ids.get(i)));
        }
        
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("q", "Meshes");
        urlBuilder.appendQueryParameter("ids", idsParam.toString());
        Log.debug("NMLModelOnlineLayer: fetchMeshes url " + urlBuilder.build().toString());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlBuilder.build().toString()).openConnection();
            if (!checkConnection(conn)) {
                cancelMeshDownload(ids);
                return;
            }
            DataInputStream in = new DataInputStream(conn.getInputStream());
            // The response is a series of records, each a long mesh id followed by an int length
            // and that many bytes, ended by an id of -1. Each mesh is stored and released as soon
            // as it arrives, so meshes received before a failure are kept.
            while (true) {
                long meshId = in.readLong();
                if (meshId == -1) {
                    break;
                }
                byte[] meshData = readBytes(in, in.readInt());
                synchronized (this) {
                    meshPersistentCache.add(meshId, meshData);
                    meshDownloadSet.remove(meshId);
                }
            }
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Failed to download meshes! " + e.getMessage());
            // Releases every id in the chunk, including ones already stored, which are then seen
            // as cached and not queued again.
            cancelMeshDownload(ids);
            return;
        }
        updateVisibleElements();
    }

    /**
     * Cancel callback for a mesh chunk; removes the chunk's ids from meshDownloadSet.
     */
    private synchronized void cancelMeshDownload(LongArrayList ids) {
        for (int i = 0; i < ids.size(); i++) {
            long meshId = ids.get(i);
            meshDownloadSet.remove(meshId);
        }
    }

    /**
     * Texture version of fetchMeshes, with the same rules: uncached ids are skipped and the first
     * parse failure returns the textures parsed so far.
     */
    @Override
    protected synchronized LongHashMap<NMLModel.Texture> fetchTextures(LongArrayList ids) {
        LongHashMap<NMLModel.Texture> textureMap = new LongHashMap<NMLModel.Texture>();

        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            byte[] textureData = texturePersistentCache.get(id);
            if (textureData == null) {
                Log.error("NMLModelOnlineLayer: Missing compressed texture!");
                continue;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(textureData);
            try {
                NMLModel.Texture texture = new NMLModel.Texture(id, NMLPackage.Texture.parseFrom(new GZIPInputStream(bais)));
                textureMap.put(id, texture);
            }
            catch (IOException e) {
                Log.error("NMLModelOnlineLayer: Failed to load texture! " + e.getMessage());
                return textureMap;
            }
        }
        
        return textureMap;
    }

    /**
     * Texture version of downloadMeshes, with the same request and response format.
     */
    private void downloadTextures(LongArrayList ids) {
        StringBuilder idsParam = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                idsParam.append(",");
            }
            idsParam.append(Long.toString(ids.get(i)));
        }
        
        Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
        urlBuilder.appendQueryParameter("q", "Textures");
        urlBuilder.appendQueryParameter("ids", idsParam.toString());
        Log.debug("NMLModelOnlineLayer: fetchTextures url " + urlBuilder.build().toString());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlBuilder.build().toString()).openConnection();
            if (!checkConnection(conn)) {
                cancelTextureDownload(ids);
                return;
            }
            DataInputStream in = new DataInputStream(conn.getInputStream());
            // Records are a long texture id, an int length and the bytes, ended by -1. Each is
            // stored under the layer's lock as it arrives.
            while (true) {
                long textureId = in.readLong();
                if (textureId == -1) {
                    break;
                }
                byte[] textureData = readBytes(in, in.readInt());
                synchronized (this) {
                    texturePersistentCache.add(textureId, textureData);
                    textureDownloadSet.remove(textureId);
                }
            }
        }
        catch (IOException e) {
            Log.error("NMLModelOnlineLayer: Failed to download textures! " + e.getMessage());
            cancelTextureDownload(ids);
            return;
        }
        updateVisibleElements();
    }

    /**
     * Cancel callback for a texture chunk; removes the chunk's ids from textureDownloadSet.
     */
    private synchronized void cancelTextureDownload(LongArrayList ids) {
        for (int i = 0; i < ids.size(); i++) {
            long textureId = ids.get(i);
            textureDownloadSet.remove(textureId);
        }
    }

    /**
     * Reads exactly size bytes. read may return fewer than requested, so it loops until the count
     * is reached. A size of 0 gives an empty array.
     */
    private static byte[] readBytes(DataInputStream in, int size) throws IOException {
        // A negative length from the stream becomes an IOException, so callers handle it like any
        // other I/O error.
        if (size < 0) {
            throw new IOException("Invalid data size: " + size);
        }
        // Capped at 64 KiB so a large length does not allocate one huge buffer up front. For
        // example, 100000 bytes are read in pieces of at most 65536, then the remaining 34464.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
        byte[] buf = new byte[Math.min(size, 65536)];
        int remaining = size;
        while (remaining > 0) {
            // A return of -1 means the stream ended before size bytes arrived, which is raised as
            // EOFException.
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * getContentType makes the connection and fetches the response headers.
     */
    private boolean checkConnection(HttpURLConnection conn) {
        String contentType = conn.getContentType();
        // Null covers a missing header. The comparison is exact, so a value with extra parameters
        // such as a charset is rejected.
        if (contentType == null || !contentType.equals(NML_HTTP_CONTENT_TYPE)) {
            Log.error("NMLModelOnlineLayer: illegal HTTP content type");
            return false;
        }
        return true;
    }
}
