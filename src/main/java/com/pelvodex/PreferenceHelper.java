package com.pelvodex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference values that are Boolean or String; the default's type picks how a value is read,
 * the value's type how it is stored.
 */
public class PreferenceHelper {
	private static final String NAME = "paycenter_prefs";

	public static Object getValue(Context context, String key, Object defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Any default that is not a Boolean, null included, makes the key read as a String.
		if (defaultValue instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) defaultValue);
		}
		return prefs.getString(key, (String) defaultValue);
	}

	public static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		// Anything but a Boolean is cast to String, so a value of another type throws
		// ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// apply updates memory at once and writes to disk in the background, with no result.
		editor.apply();
	}
}
