package com.pelvodex.paymentmain.business;

import android.content.Intent;

/**
 * The game's payment listener; payType 1 is paid, 0 not paid.
 */
public interface ITradeCallback {
	/**
	 * intent carries orderId, productName, productPrice and productDesc as extras.
	 */
	void onTradeSuccess(String result, int payType, Intent intent);

	/**
	 * The payment flow calls this with payType 0 whenever one of its requests fails.
	 */
	void onTradeFail(String error, int payType, Intent intent);
}
