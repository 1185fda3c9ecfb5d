package com.brinetec.android.plugin;

import android.content.Context;

/**
 * Holds the context that the library's caller hands in, for utilities called without one.
 */
public class PluginContext
{
	/**
	 * Null until setContext runs; AppConfig and SessionStore then fail on first use.
	 */
	private static Context context;

	public static void setContext(Context context)
	{
		PluginContext.context = context;
	}

	public static Context getContext()
	{
		return context;
	}
}
