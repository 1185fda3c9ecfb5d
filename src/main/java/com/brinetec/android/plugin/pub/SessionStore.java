package com.brinetec.android.plugin.pub;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.util.ResourceUtil;

/**
 * Keeps the last server session id in the library's preference file.
 */
public class SessionStore
{
	public static final String KEY_SESSION_ID = "JSESSIONID";

	/**
	 * Overwrites any id saved before; needs PluginContext to hold a context first.
	 */
	public static void saveSessionId(String sessionId)
	{
		ResourceUtil.putPrefString(PluginContext.getContext(), PluginSettings.getPreferenceName(),
				KEY_SESSION_ID, sessionId);
	}
}
