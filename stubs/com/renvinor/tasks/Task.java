/** Stand-in for the map engine's background task interface (the engine is a renderer, not rebuilt): a runnable that may be cancelled. */
package com.renvinor.tasks;

public interface Task extends Runnable {
    void cancel();

    boolean isCancelable();
}
