/*
 * Checks that PaymentDevice reads the channel from the app's bundled XML and builds the ad and
 * market channels from it. It also checks that the IMEI is returned only while READ_PHONE_STATE is
 * granted.
 */
package com.pelvodex.paymentmain.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentDeviceTest {

	@Test
	public void channelFromShippedXmlAndImeiThroughDeviceUtils() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("100001", PaymentDevice.getChanelFromXml(app));
		assertEquals("ad100001", PaymentDevice.getAdChannel(app));
		assertEquals("market100001", PaymentDevice.getMarketChannel(app));

		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		// Without the phone-state permission the IMEI comes back empty, even though the device has
		// one.
		assertEquals("", PaymentDevice.getImei(app));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("860000000000001", PaymentDevice.getImei(app));
	}
}
