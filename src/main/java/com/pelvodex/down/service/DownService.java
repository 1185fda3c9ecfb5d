/*
 * Keeps the futures of submitted downloads so that cancelDownAll can stop them all together.
 */
package com.pelvodex.down.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The SDK's running downloads.
 */
public class DownService {
	public final List<Future<?>> downloads = new ArrayList<Future<?>>();

	public void cancelDownAll() {
		for (Future<?> download : downloads) {
			// Passing true interrupts a download that is already running, and queued ones never
			// start.
			download.cancel(true);
		}
		downloads.clear();
	}
}
