/*
 * Robolectric tests that call the static DeviceUtils helpers and then read back framework state
 * through shadows. Error logging is checked in the application's shared preferences, phone
 * identifiers through the TelephonyManager shadow and permission grants, and permission requests
 * through ShadowActivity's last request. MAC and root checks are driven by the WifiManager shadow
 * and by ShadowBuild tags.
 */
package com.brinetec.android.plugin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.pub.PluginSettings;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceUtilsTest
{
	/**
	 * JUnit builds a new test instance for each test method, so each test reads the application of
	 * its own run.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void logErrorAppendsEntriesToPluginPreferences() throws Exception
	{
		// The context is set first because the assertions read the preferences of this same
		// application, under the name from PluginSettings.getPreferenceName() and the key
		// ErrorInfo.
		PluginContext.setContext(app);
		DeviceUtils.logError("E1", "first");
		// The three-argument form stores the throwable's message as errDetail; the two-argument
		// form leaves errDetail out entirely, as the check on entry 0 shows.
		DeviceUtils.logError("E2", "second", new IllegalStateException("broken"));

		JSONArray errors = new JSONArray(app.getSharedPreferences(PluginSettings.getPreferenceName(), Context.MODE_PRIVATE)
				.getString("ErrorInfo", null));
		// Two calls give two entries in call order, so each call appends to the stored JSON array
		// rather than replacing it.
		assertEquals(2, errors.length());
		assertEquals("first", errors.getJSONObject(0).getString("errMsg"));
		assertFalse(errors.getJSONObject(0).has("errDetail"));
		assertEquals("E2", errors.getJSONObject(1).getString("errCode"));
		assertEquals("broken", errors.getJSONObject(1).getString("errDetail"));
		// errTime depends on the clock, so only its shape is checked: a four-digit year, then
		// two-digit month, day, hour, minute and second.
		assertTrue(errors.getJSONObject(1).getString("errTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void phoneIdsNeedReadPhoneState()
	{
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The identifiers are set on the shadow first; without READ_PHONE_STATE both getters
		// return an empty string, not the value and not null.
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSubscriberId("460001234567890");
		assertEquals("", DeviceUtils.getImei(app));
		assertEquals("", DeviceUtils.getImsi(app));

		// After the grant, the same calls return the shadowed values unchanged.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("356938035643809", DeviceUtils.getImei(app));
		assertEquals("460001234567890", DeviceUtils.getImsi(app));
	}

	@Test
	public void permissionChecksAndRequests()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only CAMERA is granted, so hasPermissions is true for CAMERA alone and false once
		// RECORD_AUDIO is added.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

		assertTrue(DeviceUtils.hasPermissions(activity, Manifest.permission.CAMERA));
		assertFalse(DeviceUtils.hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
		// The request code is passed through as given, and only permissions not yet granted are
		// asked for: CAMERA is dropped, leaving RECORD_AUDIO.
		DeviceUtils.requestPermissions(activity, 7, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO }, request.requestedPermissions);
	}

	@Test
	public void wifiMacAndRootChecks()
	{
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// For the address 02:00:00:00:00:00, getWifiMacAddress returns null rather than that text.
		shadowOf(info).setMacAddress("02:00:00:00:00:00");
		shadowOf(wifi).setConnectionInfo(info);
		assertNull(DeviceUtils.getWifiMacAddress(app));
		// enableWifi returns true only when it turned wifi on: after a disable the first call
		// succeeds, and the second finds wifi already on and returns false.
		DeviceUtils.disableWifi(app);
		assertTrue(DeviceUtils.enableWifi(app));
		assertFalse(DeviceUtils.enableWifi(app));
		DeviceUtils.disableWifi(app);

		// The same WifiInfo is still installed in the manager, so changing it here changes what
		// the manager reports; the surrounding spaces are trimmed off the result.
		shadowOf(info).setMacAddress(" 0A:1B:2C:3D:4E:5F ");
		assertEquals("0A:1B:2C:3D:4E:5F", DeviceUtils.getWifiMacAddress(app));
		// Reading the address does not switch wifi back on after the last disable.
		assertFalse(wifi.isWifiEnabled());

		// isRooted reads the build tags: "release-keys" alone is not rooted, while the list
		// "dev,test-keys" is.
		ShadowBuild.setTags("release-keys");
		assertFalse(DeviceUtils.isRooted());
		ShadowBuild.setTags("dev,test-keys");
		assertTrue(DeviceUtils.isRooted());
	}
}
