/*
 * Shared singleton pool. addTaskIntoPool queues work on an executor with one to two threads and a
 * 16-slot queue that drops its oldest waiting task when full, while addTask starts a separate
 * thread. poll, size and isReady inspect or drain that queue.
 */
package com.prilenix.common.taskManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunnablePool {
	private static RunnablePool instance;
	private int maxSize = 16;
	private int step = 1;
	private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(maxSize);
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 2000, TimeUnit.MILLISECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());

	public static RunnablePool getInstance() {
		if (null == instance) {
			instance = new RunnablePool();
		}
		return instance;
	}
	/**
	 * addTask直接新开线程执行
	 * */
	public void addTask(Runnable r) {
		new Thread(r).start();
	}

	public void addTaskIntoPool(Runnable r) {
		executor.execute(r);
	}

	/**
	 * Removes up to n waiting tasks without running them, returning true once the queue is empty.
	 */
	public boolean poll(int n) {
		for (int i = 0; i < n; i++) {
			Runnable r = (Runnable) getInstance().executor.getQueue().poll();
			if (r == null) {
				return true;
			}
		}
		return (getInstance().executor.getQueue().size() == 0) ? true : false;
	}

	public int size() {
		return getInstance().executor.getQueue().size();
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getStep() {
		return getInstance().step;
	}

	public boolean isReady() {
		return (getInstance().size() < getInstance().getMaxSize()) ? true : false;
	}

}
