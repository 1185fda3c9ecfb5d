package com.brinetec.android.plugin.pub;

/**
 * Names shared by the library's utilities.
 */
public class PluginSettings
{
	/**
	 * SessionStore writes into this file, so renaming it loses saved session ids.
	 */
	public static final String PREFERENCE_NAME = "brinetec_plugin";

	public static String getPreferenceName()
	{
		return PREFERENCE_NAME;
	}
}
