package com.pelvodex;

import android.content.Context;

import com.brinetec.android.plugin.util.ResourceUtil;

/**
 * The SDK's resource ids by name, looked up through the plugin's ResourceUtil in the app's
 * package; init must run first.
 */
public class ResUtil {
	private static Context context;

	public static void init(Context context) {
		// Only the application context is kept, so the static field holds no activity.
		ResUtil.context = context.getApplicationContext();
	}

	public static int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(context, name);
	}

	public static int getViewId(String name) {
		return ResourceUtil.getId(context, name);
	}

	public static int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(context, name);
	}

	public static int getColorId(String name) {
		// Colours are looked up by the resource type name "color".
		return ResourceUtil.getResourceId(context, name, "color");
	}
}
