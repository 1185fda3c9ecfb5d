package com.pelvodex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the login's userinfo parameter: Base64 (no line wraps) of the UTF-8 bytes, which the
 * server decodes.
 */
public class ParamEncryptor {

	public static String encrypt(String plain) {
		// Standard alphabet with padding, so the output may contain +, / and =.
		return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}
}
