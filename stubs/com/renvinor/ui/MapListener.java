/** Stand-in for the map engine's map listener base (the engine is a renderer, not rebuilt): hands the renderer's events on to the app's callbacks, on the main thread. */
package com.renvinor.ui;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.geometry.VectorElement;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class MapListener {
    public abstract void onMapMoved();

    public abstract void onMapClicked(double x, double y, boolean longClick);

    public abstract void onVectorElementClicked(VectorElement element, double x, double y, boolean longClick);

    public abstract void onLabelClicked(VectorElement element, boolean longClick);

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onDrawFrame(GL10 gl) {
    }

    public void onDrawFrameBefore3D(GL10 gl, float zoomPow2) {
    }

    public void onDrawFrameAfter3D(GL10 gl, float zoomPow2) {
    }

    /** Whether a click on an element shows its label: on a short click. */
    public boolean showLabelOnVectorElementClick(VectorElement element, boolean longClick) {
        return !longClick;
    }

    /** The renderer calls in from its GL thread too; the app's callbacks run on the main thread. */
    private static void onMainThread(Runnable callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    public void onMapMovedInternal() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                onMapMoved();
            }
        });
    }

    public void onMapClickedInternal(final double x, final double y, final boolean longClick) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                onMapClicked(x, y, longClick);
            }
        });
    }

    public void onVectorElementClickedInternal(final VectorElement element, final double x, final double y, final boolean longClick) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                onVectorElementClicked(element, x, y, longClick);
            }
        });
    }

    public void onLabelClickedInternal(final VectorElement element, final boolean longClick) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                onLabelClicked(element, longClick);
            }
        });
    }
}
