package com.pelvodex.paymentmain.business;

/**
 * Told whether PaymentCenterInstance.initial succeeded.
 */
public interface InitCallBack {
	void initSuccess(String message);

	void initFail(String error);
}
