package com.brinetec.android.plugin.pub;

import com.brinetec.android.plugin.PluginContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the library's settings from the properties file that ships in the app's assets.
 */
public class AppConfig
{
	public static final String FILE_NAME = "brinetec_config.properties";

	public static String getValue(String key) throws IOException
	{
		// The asset is opened and parsed again on every call; nothing is cached.
		Properties properties = new Properties();
		try (InputStream in = PluginContext.getContext().getAssets().open(FILE_NAME))
		{
			properties.load(in);
		}
		// Null when the key is absent; a missing file throws IOException instead.
		return properties.getProperty(key);
	}
}
