package com.pelvodex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-device login state: each account's login type, the user type and whether real-name
 * verification is forced.
 */
public class SessionManager {
	private final SharedPreferences prefs;

	private SessionManager(Context context) {
		// The preferences come from the application context, so every instance sees the same file
		// whatever context was passed.
		prefs = context.getApplicationContext().getSharedPreferences("paycenter_session", Context.MODE_PRIVATE);
	}

	/**
	 * A view of the session preferences through the given context; the values themselves are
	 * shared.
	 */
	public static SessionManager getInstance(Context context) {
		return new SessionManager(context);
	}

	public void putString(String key, String value) {
		// apply returns before the disk write, but reads through any instance see the new value at
		// once.
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void setForceVerify(boolean force) {
		prefs.edit().putBoolean("force_verify", force).apply();
	}

	public boolean isForceVerify() {
		// When unset, verification is not forced.
		return prefs.getBoolean("force_verify", false);
	}
}
