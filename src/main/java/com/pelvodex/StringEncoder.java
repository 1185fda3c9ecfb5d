package com.pelvodex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the user values kept in preferences: Base64 of the UTF-8 bytes; null becomes "".
 */
public class StringEncoder {

	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		// This uses the standard alphabet with padding, so "ab" becomes "YWI=".
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
