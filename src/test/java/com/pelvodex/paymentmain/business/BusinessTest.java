/*
 * Exercises the request, account-storage and account-factory layers against StandInServer under
 * Robolectric. Asynchronous calls report through Result, which records the outcome and checks that
 * it arrived on the main looper. The account tests read the static
 * PaymentConstants.ALL_LOGIN_ACCOUNT list that findUserData fills. Tests share static state such
 * as PaymentConstants fields and the account database.
 */
package com.pelvodex.paymentmain.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brinetec.android.plugin.PluginContext;
import com.pelvodex.AccountStore;
import com.pelvodex.AccountStoreDb;
import com.pelvodex.ApiPaths;
import com.pelvodex.UidHasher;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Callback that keeps the last success or failure value and records whether that value was
	 * delivered on the main thread.
	 */
	static class Result implements ResponseCallBack {
		Object success, fail;
		boolean done, onMain;

		public void onSuccess(Object object) {
			success = object;
			finish();
		}

		public void onFail(Object object) {
			fail = object;
			finish();
		}

		void finish() {
			// Captured at delivery time so that await can require delivery on the main thread.
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		/**
		 * Polls up to 400 times, idling the main looper and sleeping 25 ms each round, so it waits
		 * about 10 seconds in all; posted callbacks only run while the looper is idled. It fails
		 * if no callback came or if the callback came off the main thread.
		 */
		Result await() throws InterruptedException {
			for (int i = 0; i < 400 && !done; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			assertTrue(done && onMain);
			return this;
		}
	}

	/**
	 * Splits alternating key and value arguments into parallel arrays: ("phone", "13800000001")
	 * gives keys {"phone"} and values {"13800000001"}. No arguments give empty arrays, and the
	 * halving drops an odd trailing key.
	 */
	private Result request(String url, String... keysAndValues) throws InterruptedException {
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		Result result = new Result();
		RequestFactory.createRequestFactory().request(context, url, keys, values, result);
		return result.await();
	}

	@Test
	public void requestRoundTrip() throws Exception {
		StandInServer.start();
		Result sent = request(ApiPaths.SEND_CODE_URL, "phone", "13800000001");
		// The reply echoes the phone number with its middle four digits masked.
		assertTrue(new JSONObject((String) sent.success).getString("message").contains("138****0001"));
		assertNotNull(StandInServer.smsCode("13800000001"));
		// Sending a request leaves the test context registered with PluginContext.
		assertEquals(context, PluginContext.getContext());

		Result missing = request("http://payapi.store.example/api/user/nothing");
		assertNull(missing.success);
		// An unknown path fails with the status text and no success value; an unused local port
		// fails with a connection-refused message.
		assertEquals("HTTP 404", missing.fail);
		assertTrue(((String) request("http://localhost:1/").fail).contains("refused"));
	}

	private static UserBean user(String uid, String name, String loginTime) {
		UserBean user = new UserBean();
		user.setUid(uid);
		user.setName(name);
		user.setPass("pw" + uid);
		user.setLoginTime(loginTime);
		return user;
	}

	/**
	 * findUserData must call back before it returns, since the flag is checked right away; the
	 * loaded list is then read from the static field.
	 */
	private List<UserBean> loadAccounts() {
		final boolean[] complete = {false};
		UserDataFactory.createDataControllerFactory(context).findUserData(() -> complete[0] = true);
		assertTrue(complete[0]);
		return PaymentConstants.ALL_LOGIN_ACCOUNT;
	}

	@Test
	public void accountsSavedFoundUpdatedAndLoadedNewestFirst() {
		UserDataFactory.createDataControllerFactory(context).insertUser(Arrays.asList(user("11", "first", "100"), user("12", "second", "200")), 6);
		AccountStore store = new AccountStoreDb(context);
		// Rows are keyed by the hashed uid, so a query with the raw uid finds nothing.
		assertEquals("first", store.queryUser("uid=?", new String[]{UidHasher.hash("11")}).getName());
		assertNull(store.queryUser("uid=?", new String[]{"11"}));

		UserBean again = user("11", "first", "300");
		again.setSession("s2");
		store.updateUser(again);
		// Updating uid 11 to login time 300 moves it ahead of uid 12 at 200, and it carries its
		// new session.
		List<UserBean> accounts = loadAccounts();
		assertEquals(2, accounts.size());
		assertEquals("s2", accounts.get(0).getSession());
		assertEquals("second", accounts.get(1).getName());
	}

	@Test
	public void savedAccountsKeepOnlyTheNewest() {
		UserDataFactory factory = UserDataFactory.createDataControllerFactory(context);
		// With a limit of 2, login times 100, 300 and 200 keep b and c. Reinserting c at 400
		// replaces its row instead of adding one, so c leads b and a stays out.
		factory.insertUser(Arrays.asList(user("1", "a", "100"), user("2", "b", "300"), user("3", "c", "200")), 2);
		factory.insertUser(Arrays.asList(user("3", "c", "400")), 2);
		List<UserBean> accounts = loadAccounts();
		assertEquals(2, accounts.size());
		assertEquals("c", accounts.get(0).getName());
		assertEquals("b", accounts.get(1).getName());
	}

	@Test
	public void autoRegistUserCenterUrlAndStatistics() throws Exception {
		StandInServer.start();
		// The app key is set before the factory is created and registration is requested.
		PaymentConstants.MMY_APPKEY = "key1";
		AccountFactory factory = AccountFactory.createFactory(context);
		Result registered = new Result();
		factory.autoRegist(registered);
		JSONObject account = (JSONObject) registered.await().success;
		assertEquals("success", account.getString("autoRegistCode"));
		String uid = account.getString("uid");
		// Registration makes the new account both the current user and the newest saved account.
		assertEquals(uid, PaymentConstants.NOW_LOGIN_USER.getUid());
		assertEquals(account.getString("session"), PaymentConstants.NOW_LOGIN_USER.getSession());
		assertEquals(account.getString("uname"), loadAccounts().get(0).getName());

		Result urls = new Result();
		factory.getUserCenterUrl(urls);
		JSONObject data = (JSONObject) urls.await().success;
		// Both user-center links end with the registered uid.
		assertTrue(data.getString("wapUserCenter").endsWith("uid=" + uid));
		assertTrue(data.getString("pay").endsWith("uid=" + uid));

		Result statistics = new Result();
		factory.updateStatistics(context, statistics);
		assertEquals("1", new JSONObject((String) statistics.await().success).getString("xsta"));
	}
}
