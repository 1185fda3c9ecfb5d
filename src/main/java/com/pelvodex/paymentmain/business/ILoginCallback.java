package com.pelvodex.paymentmain.business;

/**
 * The game's login listener; the login screens hand it the result JSON.
 */
public interface ILoginCallback {
	/**
	 * loginInfo is the login result JSON, passed as a string.
	 */
	void onLoginSuccess(String loginInfo);

	void onLoginFail(String loginError, String response);
}
