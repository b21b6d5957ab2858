package com.prilenix.common.taskManager;

/**
 * Runs requests on the shared pool; RunnablePool does the work.
 */
public class TaskManager {

    public static void startRunnableRequestInPool(Runnable r) {
        // This only hands r over; when and on which thread it runs is up to RunnablePool.
        RunnablePool.getInstance().addTaskIntoPool(r);
    }
}
