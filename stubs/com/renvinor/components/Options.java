/** Stand-in for the map engine's options (the engine is a renderer, not rebuilt): keeps the settings and listeners callers set. */
package com.renvinor.components;

import android.graphics.Bitmap;

import com.renvinor.ui.MapListener;
import com.renvinor.ui.MapTouchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Options {
    private final List<MapTouchListener> mapTouchListeners = new CopyOnWriteArrayList<MapTouchListener>();
    private volatile MapListener mapListener;
    private volatile boolean preloading;
    private volatile boolean seamlessHorizontalPan;
    private volatile boolean tileFading = true;
    private volatile boolean kineticPanning = true;
    private volatile boolean kineticRotation;
    private boolean doubleClickZoomIn = true;
    private boolean dualClickZoomOut = true;
    private int backgroundPlaneDrawMode;
    private Bitmap backgroundPlaneBitmap;
    private volatile Color clearColor = new Color(0xffffffff);
    private int textureMemoryCacheSize;
    private int compressedMemoryCacheSize;
    private String persistentCachePath;
    private int persistentCacheSize;

    public List<MapTouchListener> getMapTouchListeners() {
        return mapTouchListeners;
    }

    public void addMapTouchListener(MapTouchListener listener) {
        mapTouchListeners.add(listener);
    }

    public void removeMapTouchListener(MapTouchListener listener) {
        mapTouchListeners.remove(listener);
    }

    /** Only the planar render projection (0) exists. */
    public int getRenderProjection() {
        return 0;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }

    public boolean isSeamlessHorizontalPan() {
        return seamlessHorizontalPan;
    }

    public void setSeamlessHorizontalPan(boolean seamlessHorizontalPan) {
        this.seamlessHorizontalPan = seamlessHorizontalPan;
    }

    public boolean isTileFading() {
        return tileFading;
    }

    public void setTileFading(boolean tileFading) {
        this.tileFading = tileFading;
    }

    public boolean isKineticPanning() {
        return kineticPanning;
    }

    public void setKineticPanning(boolean kineticPanning) {
        this.kineticPanning = kineticPanning;
    }

    public boolean isKineticRotation() {
        return kineticRotation;
    }

    public void setKineticRotation(boolean kineticRotation) {
        this.kineticRotation = kineticRotation;
    }

    public void setDoubleClickZoomIn(boolean doubleClickZoomIn) {
        this.doubleClickZoomIn = doubleClickZoomIn;
    }

    public void setDualClickZoomOut(boolean dualClickZoomOut) {
        this.dualClickZoomOut = dualClickZoomOut;
    }

    public void setBackgroundPlaneDrawMode(int mode) {
        this.backgroundPlaneDrawMode = mode;
    }

    public void setBackgroundPlaneBitmap(Bitmap bitmap) {
        this.backgroundPlaneBitmap = bitmap;
    }

    public void setClearColor(int color) {
        this.clearColor = new Color(color);
    }

    public Color getClearColor() {
        return clearColor;
    }

    public void setTextureMemoryCacheSize(int size) {
        this.textureMemoryCacheSize = size;
    }

    public void setCompressedMemoryCacheSize(int size) {
        this.compressedMemoryCacheSize = size;
    }

    public void setPersistentCachePath(String path) {
        this.persistentCachePath = path;
    }

    public void setPersistentCacheSize(int size) {
        this.persistentCacheSize = size;
    }

    public MapListener getMapListener() {
        return mapListener;
    }

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

    /** Tile size in pixels. */
    public int getTileSize() {
        return 256;
    }

    /** Draw distance, in multiples of the camera height. */
    public float getDrawDistance() {
        return 8;
    }

    public boolean isFPSIndicator() {
        return false;
    }

    public float getStereoModeStrength() {
        return 1;
    }
}
