/** Stand-in for the map engine's camera constraints (the engine is a renderer, not rebuilt): no map bounds, tilt 30..90, zoom 0..24, rotatable. */
package com.renvinor.components;

public class Constraints {
    private final Range tiltRange = new Range(30, 90);
    private final Range zoomRange = new Range(0, 24);

    public Bounds getMapBounds() {
        return null;
    }

    public Range getTiltRange() {
        return tiltRange;
    }

    public Range getZoomRange() {
        return zoomRange;
    }

    public boolean isRotatable() {
        return true;
    }
}
