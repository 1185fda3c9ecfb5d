package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class PaymentSharedPerferenceUtil {
	private final SharedPreferences prefs;

	private PaymentSharedPerferenceUtil(Context context) {
		// Every instance opens the same "paycenter" file, so a value written through one is read
		// by all.
		prefs = context.getApplicationContext().getSharedPreferences("paycenter", Context.MODE_PRIVATE);
	}

	/**
	 * A view of the SDK's preferences through the given context; the values themselves are shared.
	 */
	public static PaymentSharedPerferenceUtil getInstance(Context context) {
		// A new wrapper on each call; Android caches the SharedPreferences object per file name.
		return new PaymentSharedPerferenceUtil(context);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		// apply() writes to disk in the background; a read right after already sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
