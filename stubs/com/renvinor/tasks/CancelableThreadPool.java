/** Stand-in for the map engine's tile task pool (the engine is a renderer, not rebuilt): keeps the queued tasks and runs none; cancelAll cancels and drops them. */
package com.renvinor.tasks;

import java.util.ArrayList;
import java.util.List;

public class CancelableThreadPool {
    private final List<Runnable> queued = new ArrayList<Runnable>();

    public CancelableThreadPool(int threads) {
    }

    public synchronized void execute(Task task) {
        queued.add(task);
    }

    public synchronized void execute(Runnable task, int priority) {
        queued.add(task);
    }

    public synchronized void cancelAll() {
        for (Runnable task : queued) {
            if (task instanceof Task && ((Task) task).isCancelable()) {
                ((Task) task).cancel();
            }
        }
        queued.clear();
    }

    /** No worker runs. */
    public int getActiveWorkerCount() {
        return 0;
    }
}
