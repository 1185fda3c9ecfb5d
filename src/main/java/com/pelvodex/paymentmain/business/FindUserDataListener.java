package com.pelvodex.paymentmain.business;

/**
 * Told when the saved accounts are loaded into PaymentConstants.ALL_LOGIN_ACCOUNT.
 */
public interface FindUserDataListener {
	/**
	 * This is called synchronously from findUserData, right after ALL_LOGIN_ACCOUNT is replaced.
	 */
	void findUserDataComplete();
}
