/*
 * Runs the SDK's user-center actions through one instance, whose context is replaced on every
 * getInstance call. Requests go through RequestFactory.requestData, so each onSuccess receives an
 * answer whose xsta was "1", and each failure is only logged. Results go into an announcement
 * dialog, into forumInfo or into the current user's balances. Payment is forwarded to
 * PaymentPayContro, and the floating ball is created when first needed and dropped on close.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.view.MyDialogContentView;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONObject;

/**
 * 用户中心控制器：公告、论坛信息、用户余额、支付和悬浮球
 */
public class PaymentUsercenterContro {
	public static PaymentUsercenterContro instance;
	public Context context;
	public PaymentFloatInteface paymentFloat;
	public Dialog announcementDialog;
	public JSONObject forumInfo;

	public static PaymentUsercenterContro getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentUsercenterContro();
		}
		// The last caller's context is used for all later requests and views.
		instance.context = context;
		return instance;
	}

	/**
	 * 用户中心请求失败时只记日志
	 */
	private abstract static class UsercenterCallBack implements ResponseCallBack {
		@Override
		public void onFail(Object object) {
			PaymentLog.getInstance().d("usercenter request failed: " + object);
		}
	}

	/**
	 * 获取公告，有内容时弹框显示
	 */
	public void getAnnouncement() {
		// Captured here so that a later getInstance with another context does not change where
		// this dialog appears.
		final Context context = this.context;
		String[] keys = {"a", "xappkey"};
		String[] values = {"announcement", PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().requestData(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new UsercenterCallBack() {
			@Override
			public void onSuccess(Object object) {
				JSONObject data = ((JSONObject) object).optJSONObject("data");
				String content = data.optString("content");
				// When content is empty or missing, no announcement is shown.
				if (content.length() == 0) {
					return;
				}
				MyDialogContentView view = new MyDialogContentView(context);
				view.setTitle(data.optString("title"));
				TextView contentView = new TextView(context);
				contentView.setText(content);
				view.addView(contentView);
				view.setButton_3("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses whichever dialog was last stored in announcementDialog.
						announcementDialog.dismiss();
					}
				});
				announcementDialog = new Dialog(context);
				announcementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				announcementDialog.setContentView(view);
				announcementDialog.show();
			}
		});
	}

	/**
	 * 获取论坛信息
	 */
	public void getForumInfo() {
		String[] keys = {"a", "xappkey"};
		String[] values = {"forum", PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().requestData(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new UsercenterCallBack() {
			@Override
			public void onSuccess(Object object) {
				// Stays null until a request succeeds, and a failed request leaves the previous
				// value in place.
				forumInfo = ((JSONObject) object).optJSONObject("data");
			}
		});
	}

	/**
	 * 刷新当前用户的麦币和代金券余额（支付成功后调用）
	 */
	public void checkUserState(Activity activity) {
		// The bean is captured at call time, so the balances go to this user even if another user
		// logs in before the answer arrives.
		final UserBean user = PaymentConstants.NOW_LOGIN_USER;
		String[] keys = {"a", "uid", "session", "xappkey"};
		String[] values = {PaymentServerInterface.PELVODEX_PAY_GET_MAYI_COIN, user.getUid(), user.getSession(), PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().requestData(activity, PaymentServerInterface.PELVODEX_PAY_MAYI_COIN_MAIN_URL, keys, values, new UsercenterCallBack() {
			@Override
			public void onSuccess(Object object) {
				JSONObject data = (JSONObject) object;
				// optString stores an empty string when a field is absent.
				user.setMaYiCoin(data.optString("coin"));
				user.setVoucherBalance(data.optString("voucher_balance"));
			}
		});
	}

	public void pay(Activity activity, String name, String price, String desc) {
		PaymentPayContro.getInstance().pay(activity, name, price, desc);
	}

	/**
	 * 悬浮球在当前的 context 上创建，closeFloat 时移除
	 */
	public void showFloat() {
		if (paymentFloat == null) {
			// Created once, on the context current at that moment, and reused until closeFloat.
			paymentFloat = PaymentCenterInstance.getInstance(context).createFloat();
		}
		paymentFloat.show();
	}

	public void closeFloat() {
		if (paymentFloat != null) {
			paymentFloat.hide();
			// Dropping the reference makes the next showFloat create a new ball.
			paymentFloat = null;
		}
	}
}
