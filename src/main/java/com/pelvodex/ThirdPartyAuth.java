/*
 * Builds the intent that opens the partner app's authorization screen, limited to the partner's
 * package, and returns null when nothing on the device can handle it.
 */
package com.pelvodex;

import android.app.Activity;
import android.content.Intent;

/**
 * 合作方App的授权登录：合作方App已安装时返回打开其授权页的Intent，否则返回null。
 * 授权结果以resultCode 10000（附authData：nickname、memberid）或10001（取消）返回。
 */
public class ThirdPartyAuth {

	public static final String PARTNER_PACKAGE = "com.xks.app";
	public static final String AUTH_ACTION = "com.xks.app.action.AUTH";

	public static ThirdPartyAuth instance;

	public static ThirdPartyAuth getInstance() {
		if (instance == null) {
			instance = new ThirdPartyAuth();
		}
		return instance;
	}

	public Intent createAuthIntent(Activity activity) {
		Intent intent = new Intent(AUTH_ACTION).setPackage(PARTNER_PACKAGE);
		// resolveActivity returns null when no installed activity matches both the action and the
		// package.
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return null;
		}
		return intent;
	}
}
