package com.dorlalor.thread;

import com.prilenix.common.taskManager.RunnablePool;

/**
 * Runs the update's background work on the app's pool; RunnablePool does the work.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    /**
     * One shared instance for the whole app; nothing in this class limits it to one.
     */
    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands r to the shared RunnablePool; that pool decides the thread and when it runs.
     */
    public void execute(Runnable r) {
        RunnablePool.getInstance().addTaskIntoPool(r);
    }
}
