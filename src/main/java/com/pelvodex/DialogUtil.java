/*
 * Shows a one-button alert with a given message over an Activity, posting the work to its UI
 * thread.
 */
package com.pelvodex;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

	/**
	 * 显示一段提示信息；可在工作线程调用，对话框在主线程弹出
	 */
	public static void showMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}
}
