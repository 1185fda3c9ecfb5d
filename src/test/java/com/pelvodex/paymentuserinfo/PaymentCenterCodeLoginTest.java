/*
 * Drives PaymentCenterCodeLogin, the SMS-code sign-in screen, under Robolectric against
 * StandInServer. LoginTestSupport.start clears the server's flags and records login callbacks, and
 * sendCode reads the issued code back from the server so a test can type it. The tests cover input
 * checks, the resend countdown, wrong and right codes, a phone that names a password account, the
 * stop-game notice and the screen's links.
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
import android.os.Looper;

import com.pelvodex.AccountStoreDb;
import com.pelvodex.UidHasher;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentCenterCodeLoginTest {

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the phone, has the stand-in send a code and returns the code it issued. */
	static String sendCode(PaymentCenterCodeLogin a, String phone) throws Exception {
		a.phoneEdit.setText(phone);
		a.sendCodeView.performClick();
		until(() -> toast().startsWith("验证码已发送"));
		return StandInServer.smsCode(phone);
	}

	@Test
	public void logsInWithTheIssuedCode() throws Exception {
		LoginTestSupport calls = LoginTestSupport.start();
		PaymentCenterCodeLogin a = Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		a.phoneEdit.setText("");
		a.loginButton.performClick();
		until(() -> "请输入手机号".equals(toast()));
		// Seven digits pass the empty-phone check. The send toast differs from StandInServer's own
		// message, so the screen rejects that number itself.
		a.phoneEdit.setText("1390000");
		a.loginButton.performClick();
		until(() -> "请输入验证码".equals(toast()));
		a.sendCodeView.performClick();
		until(() -> "请输入正确手机号".equals(toast()));

		String code = sendCode(a, "13900001111");
		// The server masks the number as its first three and last four digits: 13900001111 gives
		// 139****1111.
		assertEquals("验证码已发送至 139****1111", toast());
		// Right after sending, the resend view counts down from 59 and is disabled. Idling the
		// main looper through 60 seconds brings back 重新发送 and makes it clickable again.
		assertEquals("59", a.sendCodeView.getText().toString());
		assertFalse(a.sendCodeView.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", a.sendCodeView.getText().toString());
		assertTrue(a.sendCodeView.isClickable());

		// A wrong code fails once but leaves the issued code pending on the server, which removes
		// it only on success, so the real code still works below.
		a.codeEdit.setText("x" + code);
		a.loginButton.performClick();
		until(() -> calls.fails == 1);
		until(() -> "验证码错误或已过期".equals(toast()));

		a.codeEdit.setText(code);
		a.loginButton.performClick();
		until(() -> calls.success != null);
		JSONObject info = new JSONObject(calls.success);
		assertFalse(info.getString("token").isEmpty());
		assertFalse(info.getString("session").isEmpty());
		// The local account store keys rows by the hashed uid. The name is the phone because the
		// server names a new code-login account after it.
		assertEquals("13900001111", new AccountStoreDb(a).queryUser("uid=?", new String[]{UidHasher.hash(info.getString("uid"))}).getName());
		assertEquals(VerificationActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void linksNoticesAndPasswordAccounts() throws Exception {
		LoginTestSupport.start();
		PaymentCenterRegist regist = Robolectric.setupActivity(PaymentCenterRegist.class);
		// The format gives eleven digits starting with 1, as the server's phone check needs; for
		// example, a nanoTime ending in 12345678 gives 13912345678. The nanoTime tail gives a
		// fresh name each run, since reset clears only the flags and the server keeps its
		// accounts.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		regist.userNameEdit.setText(phone);
		regist.passwordEdit.setText("secret22");
		regist.regist();
		until(regist::isFinishing);

		PaymentCenterCodeLogin a = Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		a.codeEdit.setText(sendCode(a, phone));
		a.loginButton.performClick();
		// The server answers xsta 2 for a phone that names a password account, so the screen opens
		// the account login with that phone already filled in.
		Intent account = started(a);
		assertEquals(PaymentCenterLogin.class.getName(), account.getComponent().getClassName());
		PaymentCenterLogin login = Robolectric.buildActivity(PaymentCenterLogin.class, account).setup().get();
		assertEquals(phone, login.userNameEdit.getText().toString());

		StandInServer.setStopGame(true);
		PaymentCenterCodeLogin stopped = Robolectric.setupActivity(PaymentCenterCodeLogin.class);
		until(() -> stopped.dialog != null && stopped.dialog.isShowing() && stopped.xieyiUrl != null);
		assertEquals("停服公告", stopped.badDialogTitle.getText().toString());
		stopped.xieyiView.performClick();
		assertEquals("http://pay.store.example/agreement/xieyi.html", started(stopped).getStringExtra("url"));
		stopped.privacyView.performClick();
		Intent privacy = started(stopped);
		assertEquals(PaymentMiniBrowserActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("http://pay.store.example/agreement/privacy.html", privacy.getStringExtra("url"));
		stopped.questionView.performClick();
		assertEquals(PaymentCenterQuestion.class.getName(), started(stopped).getComponent().getClassName());
		stopped.userPassView.performClick();
		assertEquals(PaymentCenterLogin.class.getName(), started(stopped).getComponent().getClassName());
		stopped.gameCenterView.performLongClick();
		until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("版本:"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(",channel:100001"));
	}
}
