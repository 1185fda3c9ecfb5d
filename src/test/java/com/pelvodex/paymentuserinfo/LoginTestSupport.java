package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** Shared by the login screen tests: the stand-in server, a recording login callback, waiting for async answers. */
class LoginTestSupport implements ILoginCallback {
	String success;
	int fails;

	/** Starts the stand-in with no test-set flags and records the SDK's login callback. */
	static LoginTestSupport start() {
		StandInServer.start();
		// start() returns early when a server already runs, so reset() is what clears the update,
		// stop-game and forced-verify flags an earlier test set. Accounts and orders are kept
		// across tests.
		StandInServer.reset();
		LoginTestSupport calls = new LoginTestSupport();
		PaymentCenterInstance.getInstance(RuntimeEnvironment.getApplication()).setLoginCallBack(calls);
		return calls;
	}

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 seconds), idling the main looper each round so
	 * posted callbacks run. The test fails if the condition never holds.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		boolean met = false;
		for (int i = 0; i < 400 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(met);
	}

	/** Waits for the next screen the given one starts (the system's permission requests have no component). */
	static Intent started(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	@Override
	public void onLoginSuccess(String loginInfo) {
		success = loginInfo;
	}

	@Override
	public void onLoginFail(String loginError, String response) {
		fails++;
	}
}
