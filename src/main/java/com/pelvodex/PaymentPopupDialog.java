/*
 * A confirmation dialog for a login already in progress: its positive button calls the registered
 * PopupCallback, and its negative button only closes the dialog.
 */
package com.pelvodex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 登录尚未结束时再次点击登录弹出的对话框，确认后重新登录
 */
public class PaymentPopupDialog extends AlertDialog {

	public interface PopupCallback {
		void onConfirm();
	}

	public PopupCallback callback;

	public PaymentPopupDialog(Context context) {
		super(context);
		setMessage("正在登录中，是否重新登录？");
		setButton(BUTTON_POSITIVE, "重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback is read only when the button is clicked, so setCallback may run at
				// any time before the user presses it.
				callback.onConfirm();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setCallback(PopupCallback callback) {
		this.callback = callback;
	}
}
