/*
 * Exercises PaymentCenterLogin, the name-and-password screen, under Robolectric against
 * StandInServer. The first test covers the input rules, auto-registration, and a repeat login with
 * the saved credentials that includes a second tap while the first login is pending. The second
 * test seeds PaymentConstants.ALL_LOGIN_ACCOUNT and covers the account drop-down, the password
 * eye, the login-type menu, partner sign-in through a faked activity result, and the find-password
 * and register links.
 */
package com.pelvodex.paymentuserinfo;

import static com.pelvodex.paymentuserinfo.LoginTestSupport.started;
import static com.pelvodex.paymentuserinfo.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.InputType;
import android.view.View;

import com.pelvodex.LoadingDialog;
import com.pelvodex.ResUtil;
import com.pelvodex.SessionManager;
import com.pelvodex.ThirdPartyAuth;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentCenterLoginTest {

	static void tapLogin(PaymentCenterLogin a, String name, String password, String toast) throws Exception {
		a.userNameEdit.setText(name);
		a.passwordEdit.setText(password);
		a.loginButton.performClick();
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Robolectric records which drawable resource an ImageView's image was made from; the tests
	 * compare that id with ResUtil ids to tell which icon is showing.
	 */
	static int image(View view) {
		return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void autoRegistersAndLogsInWithPassword() throws Exception {
		LoginTestSupport calls = LoginTestSupport.start();
		PaymentCenterCodeLogin code = Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		code.userPassView.performClick();
		PaymentCenterLogin a = Robolectric.buildActivity(PaymentCenterLogin.class, started(code)).setup().get();
		// Name checks come first: an empty name, then its length, where 1 and 17 characters both
		// fall outside 3 to 15. Only a valid name reaches the empty-password check.
		tapLogin(a, "", "x", "用户名不能为空");
		tapLogin(a, "a", "x", "用户名长度应为3-15个字节");
		tapLogin(a, "abcdefghijklmnopq", "x", "用户名长度应为3-15个字节");
		tapLogin(a, "abc", "", "你忘了填写密码");

		// StandInServer's auto-register makes a tourist account named mmy plus its uid, gives it a
		// six-digit password and returns that password; NOW_LOGIN_USER holds the result.
		a.autoRegistTv.performClick();
		until(() -> calls.success != null);
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		assertEquals(user.getUid(), new JSONObject(calls.success).getString("uid"));
		assertEquals(VerificationActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		// Cleared so that the wait below sees only the second login's callback.
		calls.success = null;
		PaymentCenterLogin b = Robolectric.setupActivity(PaymentCenterLogin.class);
		assertEquals(user.getName(), b.userNameEdit.getText().toString());
		assertEquals(user.getPass(), b.passwordEdit.getText().toString());
		b.loginButton.performClick();
		LoadingDialog first = b.loadingDialog;
		// The second tap, made while the first login is pending, shows retryDialog. After its
		// positive button the login completes and the first loading dialog is gone.
		b.loginButton.performClick();
		assertTrue(b.retryDialog.isShowing());
		b.retryDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> calls.success != null);
		assertFalse(first.isShowing());
		assertEquals(user.getName(), new JSONObject(calls.success).getString("uname"));
		assertEquals(VerificationActivity.class.getName(), started(b).getComponent().getClassName());
	}

	@Test
	public void savedAccountsMenusPartnerSignInAndLinks() throws Exception {
		LoginTestSupport calls = LoginTestSupport.start();
		Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		// With no current user, the login screen built next fills in the first of these two
		// accounts.
		PaymentConstants.NOW_LOGIN_USER = null;
		PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
		for (String name : new String[]{"first", "second"}) {
			UserBean user = new UserBean();
			user.setName(name);
			user.setPass(name + "-pass");
			PaymentConstants.ALL_LOGIN_ACCOUNT.add(user);
		}
		PaymentCenterLogin a = Robolectric.setupActivity(PaymentCenterLogin.class);
		assertEquals("first", a.userNameEdit.getText().toString());
		a.userSelectIv.performClick();
		// Opening the list swaps the arrow to its pressed icon. Picking row 1 fills both fields,
		// closes the list and restores the normal arrow.
		assertTrue(a.userListPopup.isShowing());
		assertEquals(ResUtil.getDrawableId("pay_down_arrow_click"), image(a.userSelectIv));
		a.userAdapter.getView(1, null, a.userListView).performClick();
		until(() -> !a.userListPopup.isShowing());
		assertEquals("second", a.userNameEdit.getText().toString());
		assertEquals("second-pass", a.passwordEdit.getText().toString());
		assertEquals(ResUtil.getDrawableId("pay_down_arrow_normal"), image(a.userSelectIv));

		// Each tap toggles the input type between visible and hidden password and swaps the icon
		// to match.
		a.showPasswordIv.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, a.passwordEdit.getInputType());
		assertEquals(ResUtil.getDrawableId("pay_display_password"), image(a.showPasswordIv));
		a.showPasswordIv.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, a.passwordEdit.getInputType());

		// channel 101359 (the shipped channel file says 100001)
		a.bankChannel = true;
		// bindViews runs again so the changed bankChannel takes effect: the type selector shows
		// and starts at loginType 1, and choosing the second option sets 0 and closes the menu.
		a.bindViews();
		assertEquals(View.VISIBLE, a.userTypeIv.getVisibility());
		assertEquals(1, a.loginType);
		a.userTypeIv.performClick();
		a.loginTypePopup.getContentView().findViewById(ResUtil.getViewId("tv_logintye_two")).performClick();
		assertEquals(0, a.loginType);
		assertEquals("平台帐号", a.loginTypeTv.getText().toString());
		assertFalse(a.loginTypePopup.isShowing());

		// While no partner app resolves, createAuthIntent gives null. Registering a ResolveInfo
		// for AUTH_ACTION in PARTNER_PACKAGE lets the sign-in button start it for a result.
		assertNull(ThirdPartyAuth.getInstance().createAuthIntent(a));
		Intent auth = new Intent(ThirdPartyAuth.AUTH_ACTION).setPackage(ThirdPartyAuth.PARTNER_PACKAGE);
		ResolveInfo partner = new ResolveInfo();
		partner.activityInfo = new ActivityInfo();
		partner.activityInfo.packageName = ThirdPartyAuth.PARTNER_PACKAGE;
		partner.activityInfo.name = "AuthActivity";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(auth, partner);
		a.xksLoginButton.performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10005, request.requestCode);
		// The auth data's nickname becomes the signed-in name and its memberid becomes the
		// password. StandInServer's partner login creates the account on first use with that id as
		// its password.
		shadowOf(a).receiveResult(request.intent, 10000, new Intent().putExtra("authData", "{\"nickname\":\"xks_member\",\"memberid\":\"m-42\"}"));
		until(() -> calls.success != null);
		assertEquals("xks_member", new JSONObject(calls.success).getString("uname"));
		assertEquals("2", SessionManager.getInstance(a).getString("xks_member", "0"));
		assertEquals("m-42", PaymentConstants.NOW_LOGIN_USER.getPass());

		// A float login passes isFloatRegist on to registration, and find-password opens the
		// retrievepass page titled 找回密码.
		PaymentCenterLogin b = Robolectric.buildActivity(PaymentCenterLogin.class, new Intent().putExtra("isFloatLogin", true)).setup().get();
		b.findPasswordTv.performClick();
		Intent find = started(b);
		assertEquals("找回密码", find.getStringExtra("title"));
		assertEquals("http://u.appmarket.example/m/?a=retrievepass&isapp=true", find.getStringExtra("url"));
		b.registTv.performClick();
		Intent regist = started(b);
		assertEquals(PaymentCenterRegist.class.getName(), regist.getComponent().getClassName());
		assertTrue(regist.getBooleanExtra("isFloatRegist", false));
	}
}
