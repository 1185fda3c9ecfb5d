/*
 * Any activity that extends this class has ResUtil set to the application context once
 * super.onCreate returns, so name-based resource lookups work after that point.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelvodex.ResUtil;

/**
 * 登录相关界面的基类：界面按名字查找资源，所以先初始化ResUtil
 */
public class ZeusBaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil.init(this);
	}
}
