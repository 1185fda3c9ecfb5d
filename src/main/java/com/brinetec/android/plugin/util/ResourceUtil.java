/*
 * Looks up app resources by name at runtime through getIdentifier in the context's package, for
 * code that cannot refer to generated R fields. Typed wrappers supply the resource type, and the
 * view and string helpers build on those lookups. Preference helpers read and write strings in
 * private files.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceUtil
{
	public static final String TYPE_ID = "id";
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_STYLE = "style";
	public static final String TYPE_STRING = "string";
	public static final String TYPE_DRAWABLE = "drawable";

	public static int getResourceId(Context context, String name, String type)
	{
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static int getLayoutId(Context context, String name)
	{
		return getResourceId(context, name, TYPE_LAYOUT);
	}

	public static int getStyleId(Context context, String name)
	{
		return getResourceId(context, name, TYPE_STYLE);
	}

	public static int getDrawableId(Context context, String name)
	{
		return getResourceId(context, name, TYPE_DRAWABLE);
	}

	public static int getId(Context context, String name)
	{
		return getResourceId(context, name, TYPE_ID);
	}

	public static int getStringId(Context context, String name)
	{
		return getResourceId(context, name, TYPE_STRING);
	}

	public static View inflateLayout(Context context, String layout)
	{
		LayoutInflater factory = LayoutInflater.from(context);
		// With a null parent, the root element's layout parameters are not applied.
		return factory.inflate(getResourceId(context, layout, TYPE_LAYOUT), null);
	}

	public static <T extends View> T findViewByName(View container, Context context, String name)
	{
		// The unchecked cast means a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) container.findViewById(getId(context, name));
	}

	public static String getString(Context context, String name)
	{
		// An unknown name gives id 0, which makes getString throw Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}

	/**
	 * Reads a string from the private preferences file named by prefsName.
	 */
	public static String getPrefString(Context context, String prefsName, String key, String defaultValue)
	{
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}

	/**
	 * apply writes asynchronously.
	 */
	public static void putPrefString(Context context, String prefsName, String key, String value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}
}
