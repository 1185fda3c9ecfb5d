/*
 * Runs submitted tasks on one lazily created, process-wide pool of three threads. When all three
 * are busy, extra tasks wait in the pool's queue until a thread frees up.
 */
package com.pelvodex.paymentmain.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared worker threads.
 */
public class PaymentThreadPoolManager {
	private static PaymentThreadPoolManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized PaymentThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new PaymentThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
