package com.pelvodex;

import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;

/**
 * Runs short background jobs of the login screens off the main thread, on the SDK's shared
 * worker threads.
 */
public class TaskExecutor {
	private static TaskExecutor instance;

	/**
	 * This is synchronized so that two first calls on different threads still create one instance.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		PaymentThreadPoolManager.getInstance().addTask(task);
	}
}
