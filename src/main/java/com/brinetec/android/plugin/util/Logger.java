/*
 * Wraps android.util.Log behind one global enabled switch. log sends the five level tags to their
 * level methods and writes any other tag at info priority through logWithTag.
 */
package com.brinetec.android.plugin.util;

import android.util.Log;

public class Logger
{
	public final static String VERBOSE_TAG = "brinetec_v";
	public final static String DEBUG_TAG = "brinetec_d";
	public final static String INFO_TAG = "brinetec_i";
	public final static String WARN_TAG = "brinetec_w";
	public final static String ERROR_TAG = "brinetec_e";
	public static boolean enabled;

	public static void setEnabled(boolean enabled)
	{
		Logger.enabled = enabled;
	}

	/**
	 * Unlike the level methods, this checks only enabled, not Log.isLoggable.
	 */
	public static void logWithTag(String tag, String msg)
	{
		if (enabled)
		{
			Log.i(tag, msg);
		}
	}

	public static void log(String tag, String msg)
	{
		// The string switch throws NullPointerException on a null tag.
		switch (tag)
		{
		case VERBOSE_TAG:
			verbose(msg);
			return;

		case DEBUG_TAG:
			debug(msg);
			return;

		case INFO_TAG:
			info(msg);
			return;

		case WARN_TAG:
			warn(msg);
			return;

		case ERROR_TAG:
			error(msg);
			return;

		// Unknown tags fall through to logWithTag so arbitrary tags still reach logcat.
		default:
			break;
		}

		logWithTag(tag, msg);
	}

	public static void verbose(String msg)
	{
		if (enabled)
		{
			// Each level also requires the tag to be loggable at its Android priority, here
			// Log.VERBOSE.
			if (!Log.isLoggable(VERBOSE_TAG, Log.VERBOSE))
			{
				return;
			}

			Log.v(VERBOSE_TAG, msg);
		}
	}

	public static void debug(String msg)
	{
		if (enabled)
		{
			if (!Log.isLoggable(DEBUG_TAG, Log.DEBUG))
			{
				return;
			}

			Log.d(DEBUG_TAG, msg);
		}
	}

	public static void info(String msg)
	{
		if (enabled)
		{
			if (!Log.isLoggable(INFO_TAG, Log.INFO))
			{
				return;
			}

			Log.i(INFO_TAG, msg);
		}
	}

	public static void warn(String msg)
	{
		if (enabled)
		{
			if (!Log.isLoggable(WARN_TAG, Log.WARN))
			{
				return;
			}

			Log.w(WARN_TAG, msg);
		}
	}

	public static void error(String msg)
	{
		if (enabled)
		{
			if (!Log.isLoggable(ERROR_TAG, Log.ERROR))
			{
				return;
			}

			Log.e(ERROR_TAG, msg);
		}
	}
}
