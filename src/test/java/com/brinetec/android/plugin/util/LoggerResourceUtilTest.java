/*
 * Checks how Logger maps its tags to android.util.Log priorities, as ShadowLog captures them, and
 * checks ResourceUtil's lookups by name and its preference helpers. The resource test wraps the
 * application so that names resolve in the framework package, where layouts, drawables and strings
 * of known names exist.
 */
package com.brinetec.android.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerResourceUtilTest
{
	/**
	 * Flattens every record for one tag into "priority message;" pieces, so one equality check
	 * covers the priority, the text and the number of calls.
	 */
	private static String logged(String tag)
	{
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			text.append(item.type).append(' ').append(item.msg).append(';');
		}
		return text.toString();
	}

	@Test
	public void loggerRoutesTagsOnlyWhenEnabled()
	{
		// This call comes before setEnabled(true), and the ERROR_TAG log later holds only "e", so
		// nothing is written while Logger is disabled.
		Logger.log(Logger.ERROR_TAG, "off");
		Logger.setEnabled(true);
		Logger.log(Logger.ERROR_TAG, "e");
		Logger.log(Logger.WARN_TAG, "w");
		Logger.log(Logger.INFO_TAG, "i");
		// No output is expected under DEBUG_TAG from this call, while the verbose message below
		// appears once ShadowLog marks its tag loggable at VERBOSE.
		Logger.log(Logger.DEBUG_TAG, "hidden");
		ShadowLog.setLoggable(Logger.VERBOSE_TAG, Log.VERBOSE);
		Logger.log(Logger.VERBOSE_TAG, "v");
		// A tag outside Logger's constants is logged at INFO priority under that same tag.
		Logger.log("pay", "p");
		// setEnabled is static, so the flag is switched off again before the test ends.
		Logger.setEnabled(false);

		assertEquals(Log.ERROR + " e;", logged(Logger.ERROR_TAG));
		assertEquals(Log.WARN + " w;", logged(Logger.WARN_TAG));
		assertEquals(Log.INFO + " i;", logged(Logger.INFO_TAG));
		assertEquals("", logged(Logger.DEBUG_TAG));
		assertEquals(Log.VERBOSE + " v;", logged(Logger.VERBOSE_TAG));
		assertEquals(Log.INFO + " p;", logged("pay"));
	}

	@Test
	public void looksUpResourcesByNameInTheContextPackage()
	{
		// The plugin ships no resources of its own, so the lookups run against the framework package.
		Context framework = new ContextWrapper(RuntimeEnvironment.getApplication())
		{
			@Override
			public String getPackageName()
			{
				return "android";
			}
		};

		assertEquals(android.R.layout.simple_list_item_1, ResourceUtil.getLayoutId(framework, "simple_list_item_1"));
		assertEquals(android.R.drawable.btn_default, ResourceUtil.getDrawableId(framework, "btn_default"));
		// An unknown name gives 0 rather than an exception.
		assertEquals(0, ResourceUtil.getLayoutId(framework, "no_such_layout"));
		assertEquals("OK", ResourceUtil.getString(framework, "ok"));
		View view = ResourceUtil.inflateLayout(framework, "simple_list_item_1");
		TextView text = ResourceUtil.findViewByName(view, framework, "text1");
		// The root of simple_list_item_1 is itself the TextView with id text1, so the view found
		// by name is the inflated view.
		assertTrue(text == view);
	}

	@Test
	public void keepsPreferenceStrings()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The default is returned when nothing is stored, even a null default. Values are kept per
		// preference file name, so "other" does not see what was put in "plugin".
		assertNull(ResourceUtil.getPrefString(context, "plugin", "user", null));
		ResourceUtil.putPrefString(context, "plugin", "user", "ann");
		assertEquals("ann", ResourceUtil.getPrefString(context, "plugin", "user", "none"));
		assertEquals("none", ResourceUtil.getPrefString(context, "other", "user", "none"));
	}
}
