/** Stand-in for the map engine's long-keyed hash map (the engine is a renderer, not rebuilt): a HashMap of boxed keys. */
package com.renvinor.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LongHashMap<V> implements LongMap<V> {
    private final HashMap<Long, V> map = new HashMap<Long, V>();

    @Override
    public V get(long key) {
        return map.get(key);
    }

    @Override
    public V put(long key, V value) {
        return map.put(key, value);
    }

    @Override
    public boolean containsKey(long key) {
        return map.containsKey(key);
    }

    @Override
    public V remove(long key) {
        return map.remove(key);
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Iterator<LongMap.Entry<V>> entrySetIterator() {
        final Iterator<Map.Entry<Long, V>> it = map.entrySet().iterator();
        return new Iterator<LongMap.Entry<V>>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public LongMap.Entry<V> next() {
                final Map.Entry<Long, V> entry = it.next();
                return new LongMap.Entry<V>() {
                    @Override
                    public V getValue() {
                        return entry.getValue();
                    }
                };
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }
}
