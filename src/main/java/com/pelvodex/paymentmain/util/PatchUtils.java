/*
 * Computes a file's MD5 digest as lower-case hex through a lazily created shared instance. Read
 * and digest failures are logged and turned into null, so callers must treat null as "unknown".
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Package checks for the update.
 */
public class PatchUtils {
	private static PatchUtils instance;

	public static synchronized PatchUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PatchUtils();
		}
		return instance;
	}

	/**
	 * The file's MD5 in lower-case hex, or null when it cannot be read.
	 */
	public String getFileMd5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			// Streams the file in 8 KB chunks so a large package is never held whole in memory.
			while ((len = in.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				// %02x pads each byte to two digits and prints negative bytes unsigned, so -1
				// becomes "ff" and the result is always 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			PaymentLog.getInstance().E("PatchUtils", e);
			return null;
		}
	}
}
