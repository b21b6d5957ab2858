/** Stand-in for the map engine's long-keyed map interface (the engine is a renderer, not rebuilt). */
package com.renvinor.utils;

import java.util.Collection;
import java.util.Iterator;

public interface LongMap<V> {
    interface Entry<V> {
        V getValue();
    }

    V get(long key);

    V put(long key, V value);

    boolean containsKey(long key);

    V remove(long key);

    Collection<V> values();

    void clear();

    /** Its remove() removes the entry from the map. */
    Iterator<Entry<V>> entrySetIterator();
}
