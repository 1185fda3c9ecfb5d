package com.pelvodex;

/**
 * Login times are kept as milliseconds since the epoch, so newer sorts higher.
 */
public class TimeUtil {

	public static String getCurrentTime() {
		// The decimal string must be compared as a number, since string order differs across
		// lengths.
		return String.valueOf(System.currentTimeMillis());
	}
}
