/** Stand-in for the map engine's camera animation queue (the engine is a renderer, not rebuilt): applies each target at once instead of animating. */
package com.renvinor.renderers.utils;

import com.renvinor.components.Point3D;
import com.renvinor.renderers.MapRenderer3D;

public class AnimationQueue {
    private final MapRenderer3D mapRenderer;

    public AnimationQueue(MapRenderer3D mapRenderer) {
        this.mapRenderer = mapRenderer;
    }

    /** Id 0 moves the focus resetting tilt and rotation, 1 moves it keeping them. */
    public void add(int id, int durationMs, Point3D target) {
        mapRenderer.updateFocusPoint(target.x, target.y, target.z, id == 0);
    }

    /** Id 2 is rotation, 3 zoom, 4 tilt. */
    public void add(int id, int durationMs, float target) {
        if (id == 2) {
            mapRenderer.updateRotation(target);
        } else if (id == 3) {
            mapRenderer.updateZoom(target);
        } else if (id == 4) {
            mapRenderer.updateTilt(target);
        }
    }

    public void update() {
    }

    public void remove(int id) {
    }

    public void flush() {
    }
}
