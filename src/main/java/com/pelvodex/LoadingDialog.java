/*
 * A plain ProgressDialog that adds nothing to the platform class.
 */
package com.pelvodex;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 登录、注册请求进行中时显示的等待框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
