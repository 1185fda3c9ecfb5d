/*
 * Drives PaymentPayContro.pay through its payment-type dialog, the mini browser and the
 * confirmation button. Outcomes are collected from the ITradeCallback set on
 * PaymentCenterInstance. The result field is reset before each payment so that waits see only the
 * new callback. Argument and network checks are tested separately, and they throw or show a toast
 * synchronously.
 */
package com.pelvodex.paymentmain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentPayControTest {
	/**
	 * Fields written by the trade callback and read by the waits and assertions.
	 */
	Activity activity;
	String result;
	int payType;
	Intent trade;


	void pay(String price) {
		// Cleared so that the next wait on result cannot pass on a value from an earlier payment.
		result = null;
		PaymentPayContro.getInstance().pay(activity, "宝石", price, "60颗宝石");
	}

	/** Pays with the given type and confirms; the order is set paid first when asked. */
	void payWith(String type, boolean paid) throws Exception {
		pay("6");
		Idle.until(() -> Idle.button(type) != null);
		Idle.button(type).performClick();
		Idle.until(() -> Idle.button("支付完成") != null);
		String orderId = MMYInstance.getMMYInstance().orderId;
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentMiniBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The order page opens in the mini browser with the order id that was just created.
		assertTrue(browser.getStringExtra("url").endsWith("/pay.php?orderId=" + orderId));
		if (paid) {
			// Marking the order paid on the server decides the reported pay type: 1 when paid, 0
			// otherwise.
			StandInServer.setOrderPaid(orderId);
		}
		Idle.button("支付完成").performClick();
		Idle.until(() -> result != null);
		assertEquals(orderId, trade.getStringExtra("orderId"));
		assertEquals(paid ? 1 : 0, payType);
	}

	@Test
	public void payShowsTypesOrdersAndReportsStatus() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentCenterInstance.getInstance(activity).setTradeCallback(new ITradeCallback() {
			@Override
			public void onTradeSuccess(String s, int type, Intent intent) {
				result = s;
				payType = type;
				trade = intent;
			}

			@Override
			public void onTradeFail(String s, int type, Intent intent) {
				result = "fail:" + s;
				trade = intent;
			}
		});
		// Payment needs a logged-in user; only the uid is set.
		PaymentConstants.NOW_LOGIN_USER = new UserBean();
		PaymentConstants.NOW_LOGIN_USER.setUid("10001");
		payWith("支付宝", false);
		assertEquals("宝石", trade.getStringExtra("productName"));
		assertEquals("6", trade.getStringExtra("productPrice"));
		assertEquals("60颗宝石", trade.getStringExtra("productDesc"));
		payWith("微信支付", true);

		// Hiding Alipay drops its button from the type dialog. The flag is restored before
		// cancelling so that later payments show the button again.
		PaymentConstants.IS_SHOW_ALIPAY = false;
		pay("6");
		Idle.until(() -> Idle.button("骏网一卡通") != null);
		assertNull(Idle.button("支付宝"));
		PaymentConstants.IS_SHOW_ALIPAY = true;
		Idle.button("取消").performClick();

		// A zero price passes the argument checks but is rejected after a type is chosen, which
		// reaches onTradeFail.
		pay("0");
		Idle.until(() -> Idle.button("支付宝") != null);
		Idle.button("支付宝").performClick();
		Idle.until(() -> result != null);
		assertEquals("fail:金额不正确", result);
	}

	@Test
	public void payChecksNetworkThenArguments() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentPayContro contro = PaymentPayContro.getInstance();
		// Each row blanks one argument; the price " " shows that whitespace counts as blank.
		String[][] bad = {{"", "6", "d"}, {"n", " ", "d"}, {"n", "6", ""}};
		for (String[] args : bad) {
			try {
				contro.pay(activity, args[0], args[1], args[2]);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the empty arguments raise nothing and a toast is shown, so the
		// network is checked before the arguments.
		contro.pay(activity, "", "", "");
		assertEquals("当前网络不可用，请设置网络。", ShadowToast.getTextOfLatestToast());
	}
}
