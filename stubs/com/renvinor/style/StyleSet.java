/** Stand-in for the map engine's zoom style set (the engine is a renderer, not rebuilt): a style holds from its zoom up to the next zoom that has one. */
package com.renvinor.style;

import java.util.Map;
import java.util.TreeMap;

public class StyleSet<T extends Style> {
    private final TreeMap<Integer, T> zoomStyles = new TreeMap<Integer, T>();

    public StyleSet() {
    }

    /** The style for every zoom. */
    public StyleSet(T style) {
        setZoomStyle(0, style);
    }

    public synchronized void setZoomStyle(int minZoom, T style) {
        zoomStyles.put(minZoom, style);
    }

    /** The style for the zoom, or null below the lowest zoom that has one. */
    public synchronized T getZoomStyle(int zoom) {
        Map.Entry<Integer, T> entry = zoomStyles.floorEntry(zoom);
        return entry == null ? null : entry.getValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StyleSet && ((StyleSet<?>) o).zoomStyles.equals(zoomStyles);
    }

    @Override
    public int hashCode() {
        return zoomStyles.hashCode();
    }
}
