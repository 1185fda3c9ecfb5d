/*
 * Builds user-center requests from paired key and value arrays filled with device and app values,
 * sends them through RequestFactory and turns the JSON answers into callbacks. An answer counts as
 * successful only when its xsta field is "1". autoRegist also makes the new account the current
 * user in PaymentConstants and adds it to the saved and in-memory account lists.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.TimeUtil;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the user center: upgrade statistics, the user center URLs and one-click
 * registration.
 */
public class AccountFactory {
	public Context context;

	public AccountFactory(Context context) {
		this.context = context;
	}

	public static AccountFactory createFactory(Context context) {
		return new AccountFactory(context);
	}

	/**
	 * Uses the context argument rather than the field, and the raw response reaches callBack
	 * unchanged.
	 */
	public void updateStatistics(Context context, ResponseCallBack callBack) {
		String[] keys = {"a", "xappkey", "channelId", "sdkversioncode", "ximei"};
		String[] values = {"updateStatistics", PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(context),
				PaymentConstants.SDK_VERSIONCODE, PaymentDevice.getImei(context)};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, callBack);
	}

	/**
	 * Hands onSuccess the answer's data object (pay, wapUserCenter) for the logged-in user.
	 */
	public void getUserCenterUrl(final ResponseCallBack callBack) {
		// Requires a logged-in user; uid and session are taken from
		// PaymentConstants.NOW_LOGIN_USER at call time.
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String[] keys = {"a", "uid", "session", "xappkey"};
		String[] values = {"getUcenterUrl", user.getUid(), user.getSession(), PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					if ("1".equals(json.optString("xsta"))) {
						callBack.onSuccess(json.getJSONObject("data"));
					} else {
						// When xsta is not "1", onFail receives the whole raw response, not a
						// message.
						callBack.onFail(object);
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks a data object, ends up here.
					callBack.onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object object) {
				callBack.onFail(object);
			}
		});
	}

	/**
	 * Registers a new account. On success it becomes the logged-in user and is saved with the
	 * other accounts; onSuccess gets autoRegistCode "success" with uname, uid, token and session,
	 * or "failed" with the server's message.
	 */
	public void autoRegist(final ResponseCallBack callBack) {
		// Keys and values are matched by position, so both arrays must keep the same order and
		// length.
		String[] keys = {"a", "ximei", "xwifimac", "xversioncode", "xappkey", "channelId"};
		String[] values = {"autoRegist", PaymentDevice.getImei(context), PaymentDevice.getWlanMacAddress(context),
				PaymentDevice.getVersionCode(context), PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(context)};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					JSONObject result = new JSONObject();
					if ("1".equals(json.optString("xsta"))) {
						JSONObject info = json.getJSONObject("xinfo");
						UserBean user = new UserBean();
						user.setUid(info.getString("xuid"));
						user.setName(info.getString("xname"));
						user.setPass(info.optString("xpass"));
						user.setSession(info.getString("xsession"));
						user.setToken(info.getString("xtoken"));
						user.setUserType(UserBean.USER_TYPE_AUTO);
						user.setLoginType("loginin");
						user.setLoginTime(TimeUtil.getCurrentTime());
						PaymentConstants.NOW_LOGIN_USER = user;
						// Saves the account and trims the store to the six most recently logged-in
						// accounts.
						UserDataFactory.createDataControllerFactory(context).insertUser(Collections.singletonList(user), 6);
						// Index 0 keeps the in-memory list newest first, which is the order in
						// which the store loads accounts.
						PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, user);
						result.put("autoRegistCode", "success");
						result.put("uname", user.getName());
						result.put("uid", user.getUid());
						result.put("token", user.getToken());
						result.put("session", user.getSession());
					} else {
						// A refused registration is still delivered through onSuccess, so callers
						// must check autoRegistCode.
						result.put("autoRegistCode", "failed");
						result.put("message", json.optString("message"));
					}
					callBack.onSuccess(result);
				} catch (JSONException e) {
					// A missing xuid, xname, xsession or xtoken throws before the account is
					// stored or made current.
					callBack.onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object object) {
				callBack.onFail(object);
			}
		});
	}
}
