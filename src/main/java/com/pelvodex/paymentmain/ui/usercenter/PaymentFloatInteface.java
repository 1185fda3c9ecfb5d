/*
 * Contract for a floating entry that can be shown and hidden.
 */
package com.pelvodex.paymentmain.ui.usercenter;

/**
 * 悬浮球：游戏运行时浮在画面上的用户中心入口
 */
public interface PaymentFloatInteface {

	void show();

	void hide();
}
