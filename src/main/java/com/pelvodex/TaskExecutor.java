package com.pelvodex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs of the login screens off the main thread.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
