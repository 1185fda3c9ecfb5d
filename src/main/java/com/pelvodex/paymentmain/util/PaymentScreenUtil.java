/*
 * Reads the current display width and height in pixels from the context's resources.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;

public class PaymentScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
