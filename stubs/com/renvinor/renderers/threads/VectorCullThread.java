/** Stand-in for the map engine's vector cull thread (the engine is a renderer, not rebuilt): runs queued layer tasks after their delay, giving each vector element its zoom style and showing billboards that have one. */
package com.renvinor.renderers.threads;

import com.renvinor.components.Components;
import com.renvinor.geometry.BillBoard;
import com.renvinor.geometry.VectorElement;
import com.renvinor.layers.Layer;
import com.renvinor.renderers.MapRenderer3D;
import com.renvinor.vectorlayers.VectorLayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class VectorCullThread extends Thread {
    protected final MapRenderer3D mapRenderer;
    /** Layer (or null) to the time its task is due. */
    private final Map<Layer, Long> tasks = new LinkedHashMap<Layer, Long>();
    private boolean exit;

    public VectorCullThread(MapRenderer3D mapRenderer, Components components) {
        this.mapRenderer = mapRenderer;
        setDaemon(true);
    }

    /** Queues the layer; a task already queued for it keeps the earlier time. */
    public synchronized void addTask(Layer layer, int delayMs) {
        long due = System.currentTimeMillis() + delayMs;
        Long queued = tasks.get(layer);
        if (queued == null || due < queued) {
            tasks.put(layer, due);
        }
        notifyAll();
    }

    public synchronized boolean isEmptyTaskList() {
        return tasks.isEmpty();
    }

    public synchronized void startTasks() {
        if (getState() == State.NEW) {
            start();
        }
    }

    public synchronized void exitThread() {
        exit = true;
        notifyAll();
    }

    public void joinThread() {
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        while (true) {
            Layer layer;
            synchronized (this) {
                long wait = Long.MAX_VALUE;
                Map.Entry<Layer, Long> due = null;
                for (Map.Entry<Layer, Long> task : tasks.entrySet()) {
                    long left = task.getValue() - System.currentTimeMillis();
                    if (left <= 0) {
                        due = task;
                        break;
                    }
                    wait = Math.min(wait, left);
                }
                if (exit) {
                    return;
                }
                if (due == null) {
                    try {
                        wait(wait == Long.MAX_VALUE ? 0 : wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                layer = due.getKey();
                tasks.remove(layer);
            }
            cull(layer);
        }
    }

    protected void cull(Layer layer) {
        if (!(layer instanceof VectorLayer)) {
            return;
        }
        int zoom = (int) mapRenderer.getZoom();
        for (VectorElement element : ((VectorLayer<?>) layer).getVisibleElements()) {
            element.setActiveStyle(zoom);
            if (element instanceof BillBoard && element.getInternalState() != null) {
                ((BillBoard) element).getInternalState().visible = element.getInternalState().activeStyle != null;
            }
        }
        mapRenderer.layerVisibleElementsChanged(layer);
    }
}
