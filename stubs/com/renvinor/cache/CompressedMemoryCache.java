/** Stand-in for the map engine's compressed tile caches (the engine is a renderer, not rebuilt): keeps tile bytes by id in memory, also for the persistent cache. */
package com.renvinor.cache;

import java.util.TreeMap;

public class CompressedMemoryCache {
    private final TreeMap<Long, byte[]> entries = new TreeMap<Long, byte[]>();

    public synchronized byte[] get(long id) {
        return entries.get(id);
    }

    public synchronized boolean contains(long id) {
        return entries.containsKey(id);
    }

    public synchronized void add(long id, byte[] data) {
        entries.put(id, data);
    }

    public synchronized void remove(long id) {
        entries.remove(id);
    }

    /** Removes the ids from start (inclusive) to end (exclusive). */
    public synchronized void removeRange(long start, long end) {
        entries.subMap(start, end).clear();
    }

    /** Nothing to open: the cache lives in memory. */
    public void reopenDb() {
    }

    public void closeDb() {
    }
}
