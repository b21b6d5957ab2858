/** Stand-in for the map engine's 3D model cache (the engine is a renderer, not rebuilt): keeps entries in the data store it is given, without size eviction. */
package com.renvinor.cache;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class NMLPersistentCache {
    public interface DataStore {
        List<CacheEntry> getSortedEntries();

        byte[] get(long id);

        void add(long id, byte[] data);

        void remove(long id);
    }

    public static class CacheEntry {
        public final long id;
        public final int size;

        public CacheEntry(long id, int size) {
            this.id = id;
            this.size = size;
        }
    }

    private final ReentrantLock lock = new ReentrantLock();
    private DataStore dataStore;
    private int sizeKb;

    public NMLPersistentCache(int sizeKb) {
        this.sizeKb = sizeKb;
    }

    public synchronized void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public synchronized void setSize(int sizeKb) {
        this.sizeKb = sizeKb;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public synchronized byte[] get(long id) {
        return dataStore == null ? null : dataStore.get(id);
    }

    public synchronized void add(long id, byte[] data) {
        if (dataStore != null) {
            dataStore.add(id, data);
        }
    }

    public synchronized boolean contains(long id) {
        return get(id) != null;
    }
}
