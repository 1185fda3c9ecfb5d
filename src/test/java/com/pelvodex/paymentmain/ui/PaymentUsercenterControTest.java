/*
 * Walks PaymentUsercenterContro through its announcement dialog, forum info, balance refresh,
 * floating menu and logout. A freshly auto-registered account from StandInServer becomes the
 * current user, so the balance and logout steps act on a known uid and name. The floating view
 * attaches only once overlay drawing is allowed.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.PaymentFloat;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentUsercenterControTest {
	/**
	 * Set by the registration and logout callbacks below, and awaited by the test.
	 */
	JSONObject account;
	String logout;

	@Test
	public void announcementForumBalanceAndFloat() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the singleton makes getUsercenterApi build a new controller, which shows the
		// welcome announcement.
		PaymentUsercenterContro.instance = null;
		final PaymentUsercenterContro contro = PaymentCenterInstance.getInstance(activity).getUsercenterApi(activity);
		Idle.until(() -> Idle.shown("欢迎来到游戏", TextView.class) != null);
		contro.getForumInfo();
		Idle.until(() -> contro.forumInfo != null);
		assertTrue(contro.forumInfo.getString("url").startsWith("http"));

		AccountFactory.createFactory(activity).autoRegist(new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				account = (JSONObject) object;
			}

			@Override
			public void onFail(Object object) {
			}
		});
		Idle.until(() -> account != null);
		final UserBean user = new UserBean();
		user.setUid(account.getString("uid"));
		user.setName(account.getString("uname"));
		// The balance starts as "-" so that the wait can detect when checkUserState refreshes it
		// to 0.0.
		user.setMaYiCoin("-");
		user.saveUser(activity, user);
		PaymentConstants.NOW_LOGIN_USER = user;
		contro.checkUserState(activity);
		Idle.until(() -> "0.0".equals(user.getMaYiCoin()));

		// The user-center entry in the menu opens this URL in the mini browser.
		PaymentServerInterface.USER_CENTER_WEB_URL = "http://pay.store.example/user/index.php?m=Person";
		contro.showFloat();
		PaymentFloat paymentFloat = (PaymentFloat) contro.paymentFloat;
		assertNull(paymentFloat.floatView.getParent()); // not without the overlay permission
		ShadowSettings.setCanDrawOverlays(true);
		contro.showFloat();
		assertNotNull(paymentFloat.floatView.getParent());
		paymentFloat.iconView.performClick();
		// Tapping the icon opens the menu.
		assertEquals(View.VISIBLE, paymentFloat.menuView.getVisibility());
		paymentFloat.userCenterView.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentMiniBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PaymentServerInterface.USER_CENTER_WEB_URL, page.getStringExtra("url"));

		PaymentCenterInstance.getInstance(activity).setLogoutCallback(new ILogoutCallback() {
			@Override
			public void onLogoutSuccess(String s) {
				logout = s;
			}

			@Override
			public void onLogoutFail(String s) {
			}
		});
		paymentFloat.logoutView.performClick();
		// The logout callback has already fired with a JSON body naming the user who logged out.
		JSONObject out = new JSONObject(logout);
		assertEquals("success", out.getString("loginOutCode"));
		assertEquals(user.getUid(), out.getString("uid"));
		assertEquals(user.getName(), out.getString("uname"));
		// Logout clears the current user and empties the saved uid preference. It then opens the
		// code login screen marked as a float login.
		assertNull(PaymentConstants.NOW_LOGIN_USER);
		assertEquals("", PaymentSharedPerferenceUtil.getInstance(activity).getString("uid", null));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentCenterCodeLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFloatLogin", false));

		contro.closeFloat();
		// Removing the floating view completes only after the looper runs, so the test waits for
		// the view to detach.
		Idle.until(() -> paymentFloat.floatView.getParent() == null);
	}
}
