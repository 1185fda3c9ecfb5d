package com.pelvodex.paymentmain.util;

import android.os.Environment;

import java.io.File;

/**
 * The folder the SDK downloads its update into.
 */
public class DownloadUtil {

	public static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "pelvodex/download");
	}

	/**
	 * Deletes the downloaded files.
	 */
	public static void removeDownLoad() {
		// listFiles gives null when the folder is missing or unreadable; then nothing is deleted.
		File[] files = getDownloadDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// A failed delete is ignored and the loop goes on.
				file.delete();
			}
		}
	}
}
