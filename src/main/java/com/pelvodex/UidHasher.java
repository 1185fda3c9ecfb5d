package com.pelvodex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key under which an account is saved: the MD5 of its uid, in lower-case hex.
 */
public class UidHasher {

	public static String hash(String uid) {
		try {
			// A null uid throws NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(uid.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so the key is always 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
