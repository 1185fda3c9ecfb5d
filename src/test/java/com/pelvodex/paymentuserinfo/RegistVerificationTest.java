/*
 * Runs registration, login with forced real-name verification, the FAQ list and the in-app browser
 * under Robolectric against StandInServer. The first test chains screens by feeding each screen's
 * started intent to the next, so float mode and the new name carry from registration into login
 * and then into verification.
 */
package com.pelvodex.paymentuserinfo;

import static com.pelvodex.paymentuserinfo.LoginTestSupport.started;
import static com.pelvodex.paymentuserinfo.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.ResUtil;
import com.pelvodex.SessionManager;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistVerificationTest {

	@Test
	public void registersLogsInAndVerifies() throws Exception {
		LoginTestSupport calls = LoginTestSupport.start();
		Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		PaymentCenterRegist regist = Robolectric.buildActivity(PaymentCenterRegist.class, new Intent().putExtra("isFloatRegist", true)).setup().get();
		regist.userNameEdit.setText("ab");
		regist.passwordEdit.setText("secret1");
		regist.regist();
		// The toast is 注册失败： followed by StandInServer's register message, so it is the server
		// that rejects the two-character name.
		until(() -> "注册失败：用户名长度应为3-15个字符".equals(ShadowToast.getTextOfLatestToast()));
		// Up to six digits after reg keep the name within 3 to 15 characters, and the name is new
		// on each run because the server keeps its accounts.
		String name = "reg" + System.nanoTime() % 1000000;
		regist.userNameEdit.setText(name);
		regist.regist();
		Intent next = started(regist);
		assertTrue(regist.isFinishing());
		assertTrue(next.getBooleanExtra("isFloatLogin", false));

		UserBean saved = new UserBean();
		saved.setName("alice01");
		saved.setPass("alice-pass");
		PaymentConstants.NOW_LOGIN_USER = null;
		PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
		PaymentConstants.ALL_LOGIN_ACCOUNT.add(saved);
		ActivityController<PaymentCenterLogin> screen = Robolectric.buildActivity(PaymentCenterLogin.class, next).setup();
		PaymentCenterLogin login = screen.get();
		// The name comes from the intent and the password starts empty. After pause and resume,
		// both fields are refilled from the first saved account.
		assertEquals(name, login.userNameEdit.getText().toString());
		assertEquals("", login.passwordEdit.getText().toString());
		screen.pause().resume();
		assertEquals("alice01", login.userNameEdit.getText().toString());
		assertEquals("alice-pass", login.passwordEdit.getText().toString());
		login.userNameEdit.setText(name);
		login.passwordEdit.setText("secret1");
		// With this flag on, the login leads to a verification screen whose close view is hidden
		// and which ignores back.
		StandInServer.setForceVerify(true);
		login.loginButton.performClick();
		until(() -> calls.success != null);
		assertEquals(name, new JSONObject(calls.success).getString("uname"));

		VerificationActivity forced = Robolectric.buildActivity(VerificationActivity.class, started(login)).setup().get();
		assertEquals(View.GONE, forced.findViewById(ResUtil.getViewId("tv_verify_close")).getVisibility());
		forced.onBackPressed();
		assertFalse(forced.isFinishing());
		forced.nameEdit.setText("张三");
		forced.idCardEdit.setText("1101011990");
		forced.submit();
		// Ten digits fail the server's check, which needs seventeen digits followed by a digit or
		// X. The 18-character number passes, and the server reads the birthday from the characters
		// after the first six: 1990, 03, 07.
		until(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forced.isFinishing());
		forced.idCardEdit.setText("11010119900307123X");
		forced.submit();
		until(forced::isFinishing);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

		// With forced verification turned off locally through SessionManager, the next
		// verification screen shows a close view that finishes it.
		SessionManager.getInstance(forced).setForceVerify(false);
		VerificationActivity optional = Robolectric.setupActivity(VerificationActivity.class);
		optional.findViewById(ResUtil.getViewId("tv_verify_close")).performClick();
		assertTrue(optional.isFinishing());
	}

	@Test
	public void listsFaqAndLoadsPages() throws Exception {
		LoginTestSupport.start();
		PaymentCenterQuestion faq = Robolectric.setupActivity(PaymentCenterQuestion.class);
		// StandInServer serves three FAQ entries, and each list item starts with its question
		// followed by a newline.
		until(() -> faq.adapter.getCount() == 3);
		assertTrue(faq.adapter.getItem(0).startsWith("收不到验证码怎么办？\n"));

		PaymentMiniBrowserActivity browser = Robolectric.buildActivity(PaymentMiniBrowserActivity.class,
				new Intent().putExtra("url", "http://pay.store.example/agreement/xieyi.html").putExtra("title", "用户协议")).setup().get();
		// The browser shows the title extra and loads the url extra.
		assertEquals("用户协议", ((TextView) browser.findViewById(ResUtil.getViewId("tv_browser_title"))).getText().toString());
		assertEquals("http://pay.store.example/agreement/xieyi.html", shadowOf(browser.webView).getLastLoadedUrl());
	}
}
