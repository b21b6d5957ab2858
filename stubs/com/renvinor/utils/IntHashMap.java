/** Stand-in for the map engine's int-keyed hash map (the engine is a renderer, not rebuilt): a HashMap of boxed keys. */
package com.renvinor.utils;

import java.util.HashMap;

public class IntHashMap<V> {
    private final HashMap<Integer, V> map = new HashMap<Integer, V>();

    public V get(int key) {
        return map.get(key);
    }

    public V put(int key, V value) {
        return map.put(key, value);
    }
}
