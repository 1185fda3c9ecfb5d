package com.pelvodex.paymentmain.business;

/**
 * Result of one server request, delivered on the main thread.
 */
public interface ResponseCallBack {
	void onSuccess(Object object);

	/**
	 * object is an error text, the server's message, or the raw response body, depending on the
	 * caller.
	 */
	void onFail(Object object);
}
