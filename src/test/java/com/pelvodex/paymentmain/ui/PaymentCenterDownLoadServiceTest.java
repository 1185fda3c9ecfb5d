/*
 * Checks the update offer shown by PaymentCenterInstance.initial: accepting it downloads the
 * package and starts its installer, while declining it logs the activation result and clears the
 * update flags. The offer is switched off in finally because StandInServer keeps that setting for
 * later tests.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentCenterDownLoadServiceTest {

	@Test
	public void offeredUpdateDownloadsAndInstallsOrCountsActivation() throws Exception {
		StandInServer.start();
		StandInServer.setUpdateOffer(true);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			PaymentCenterInstance center = PaymentCenterInstance.getInstance(activity);
			center.initial("key-1", "游戏");
			Idle.until(() -> Idle.button("立即更新") != null);
			// The dialog shows the size of the 1 MiB package, 1 << 20 bytes, as 1.00M.
			assertNotNull(Idle.shown("更新包大小：1.00M", TextView.class));
			Idle.button("立即更新").performClick();
			Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer intent points at the downloaded file, whose length matches the offered
			// size.
			assertEquals(1 << 20, new File(install.getData().getPath()).length());
			assertEquals("100%", PaymentCenterDownLoadService.instance.progressBar.text);

			center.initial("key-1", "游戏");
			Idle.until(() -> Idle.button("以后再说") != null);
			// The activation result is logged only after the offer is declined.
			assertFalse(PaymentCenterInstanceTest.logged("activating result : {"));
			Idle.button("以后再说").performClick();
			Idle.until(() -> PaymentCenterInstanceTest.logged("activating result : {"));
			assertFalse(PaymentCenterInstance.isCanUpdate || PaymentCenterInstance.isCheckUpdate);
		} finally {
			StandInServer.setUpdateOffer(false);
		}
	}
}
