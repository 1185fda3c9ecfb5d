/*
 * Tests PaymentCenterInstance start-up, overlay-permission consent, saved users, login, activation
 * counting and teardown. Part of the start-up work finishes on worker threads, so checks on the
 * channel file, forum info and log lines wait through Idle.until. The init and consent callbacks
 * are asserted right after the call that triggers them. The logged helper searches Robolectric's
 * captured log for the PaymentCenter tag.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.pelvodex.ChannelEncoder;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.business.JurisdictionCallback;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.JurisdictionActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentCenterInstanceTest {

	/**
	 * Returns true if any captured PaymentCenter log message starts with the given prefix.
	 */
	static boolean logged(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PaymentCenter")) {
			if (item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initialStartsTheSdk() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentCenterInstance center = PaymentCenterInstance.getInstance(activity);
		final String[] init = new String[1];
		center.setInitCallBack(new InitCallBack() {
			@Override
			public void initSuccess(String s) {
				init[0] = s;
			}

			@Override
			public void initFail(String s) {
				init[0] = "fail";
			}
		});
		center.initial("key-1", "游戏");
		// The init callback has already fired with the success text by the time initial returns.
		assertEquals("初始化成功", init[0]);
		assertEquals("key-1", PaymentCenterInstance.sharedUtil.getString("isAppkey", null));
		assertNotNull(PaymentConstants.FILE_MD5);
		// The package hash is computed and cached in preferences under FILE_MD5.
		assertEquals(PaymentConstants.FILE_MD5, PaymentSharedPerferenceUtil.getInstance(activity).getString("FILE_MD5", null));
		String md5 = PaymentConstants.FILE_MD5; // an upgrade keeps the old package's cached hash
		PaymentSharedPerferenceUtil.getInstance(activity).putString("FILE_MD5", "old-package");
		// A stale cached hash together with a higher versionCode makes the next initial recompute
		// the hash. The static value therefore returns to the real hash instead of "old-package".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		center.initial("key-1", "游戏");
		assertEquals(md5, PaymentConstants.FILE_MD5);
		// The encoded channel is written to this path on external storage in the background.
		final File channel = new File(Environment.getExternalStorageDirectory(), "system/android/option/p.dat");
		Idle.until(() -> channel.length() > 0 && PaymentUsercenterContro.instance.forumInfo != null
				&& logged("统计升级成功率:") && logged("不升级") && logged("activating result : {"));
		assertEquals(ChannelEncoder.encode(PaymentDevice.getChanelFromXml(activity)), new String(Files.readAllBytes(channel.toPath())));
		// With no update offered, both update flags end up cleared.
		assertFalse(PaymentCenterInstance.isCanUpdate || PaymentCenterInstance.isCheckUpdate);
		assertEquals("游戏", PaymentConstants.MMY_APP_NAME);
	}

	@Test
	public void permissionLoginUsersAndFinish() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentCenterInstance center = PaymentCenterInstance.getInstance(activity);
		final int[] consents = new int[1];
		center.setJurisdictionCallback(new JurisdictionCallback() {
			@Override
			public void onAfterConsent() {
				consents[0]++;
			}
		});
		// The first check opens the consent screen instead of calling back.
		center.checkFloatPermission();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(JurisdictionActivity.class.getName(), intent.getComponent().getClassName());
		JurisdictionActivity consent = Robolectric.buildActivity(JurisdictionActivity.class, intent).setup().get();
		consent.agreeButton.performClick();
		Intent system = shadowOf(consent).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
		assertEquals("package:" + activity.getPackageName(), system.getDataString());
		// Agreeing only opens the system overlay settings for this package; the callback waits for
		// the result from that screen.
		assertEquals(0, consents[0]);
		ShadowSettings.setCanDrawOverlays(true);
		// The result code is RESULT_CANCELED, yet consent completes because overlays can now be
		// drawn.
		shadowOf(consent).receiveResult(system, Activity.RESULT_CANCELED, null);
		// The isFirst preference records the consent, so the next check calls back directly
		// without starting an activity.
		assertTrue((Boolean) PreferenceHelper.getValue(activity, "isFirst", false));
		assertEquals(1, consents[0]);
		assertTrue(consent.isFinishing());
		center.checkFloatPermission();
		assertEquals(2, consents[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		UserBean user = new UserBean();
		user.setUid("42");
		user.setName("saved");
		UserDataFactory.createDataControllerFactory(activity).insertUser(Collections.singletonList(user), 6);
		// findUserInfo loads the saved accounts into the static list.
		center.findUserInfo();
		assertEquals("saved", PaymentConstants.ALL_LOGIN_ACCOUNT.get(0).getName());

		assertTrue(center.go2Login(activity));
		assertEquals(PaymentCenterCodeLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// go2Login needs an activity; passing null gives false.
		assertFalse(center.go2Login(null));

		PaymentCenterInstance.isCanUpdate = PaymentCenterInstance.isCheckUpdate = true;
		// countActivation clears both update flags.
		center.countActivation();
		assertFalse(PaymentCenterInstance.isCanUpdate || PaymentCenterInstance.isCheckUpdate);
		// finish nulls the static install and notification collections.
		center.finish();
		assertNull(PaymentConstants.SOFT_INSTALLING);
		assertNull(PaymentConstants.NOTIFY_ID_LIST);
		assertNull(PaymentConstants.SOFT_INSTALLED_MAP);
	}
}
