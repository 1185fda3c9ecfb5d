package com.pelvodex.paymentmain.business;

/**
 * The game's logout listener.
 */
public interface ILogoutCallback {
	void onLogoutSuccess(String logoutInfo);

	void onLogoutFail(String error);
}
