/*
 * Runs a purchase as a chain of server requests held by one shared instance. pay stores the
 * product and fetches the payment types, and showPayDialog offers a button for each type that has
 * a row in PAY_URLS. placeOrder creates the order and opens its payment page, and queryStatus
 * reads the outcome after the user confirms. The product fields and orderId live in instance
 * fields so that each step and the result Intent can read them, and a new pay call overwrites
 * them. Each failed request reports onTradeFail with payType 0 to the game's ITradeCallback.
 */
package com.pelvodex.paymentmain.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.view.MyDialogContentView;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付流程：列出服务器提供的支付方式，下单，查询订单状态，把结果交给 ITradeCallback
 */
public class MMYInstance {
	public static MMYInstance instance;

	/** 支付方式 -> 下单地址、订单状态地址 */
	public static final String[][] PAY_URLS = {
			{"alipay", PaymentServerInterface.PELVODEX_REQUEST_ORDER_ALIPAY, PaymentServerInterface.PELVODEX_REQUEST_ALIPAY_PAY_STATUS},
			{"wechat", PaymentServerInterface.PELVODEX_REQUEST_ORDER_WECHAT, PaymentServerInterface.PELVODEX_REQUEST_WECHAT_STATUS},
			{"brinetec", PaymentServerInterface.PELVODEX_REQUEST_ORDER_BRINETEC, PaymentServerInterface.PELVODEX_REQUEST_BRINETEC_PAY_STATUS},
			{"brinetec2", PaymentServerInterface.PELVODEX_REQUEST_ORDER_BRINETEC2, PaymentServerInterface.PELVODEX_REQUEST_BRINETEC2_PAY_STATUS},
			{"chinapay", PaymentServerInterface.PELVODEX_REQUEST_ORDER_NEW_UNION, PaymentServerInterface.PELVODEX_REQUEST_NEW_UNION_PAY_STATUS},
			{"mo9_new", PaymentServerInterface.PELVODEX_REQUEST_ORDER_NEW_MO9, PaymentServerInterface.PELVODEX_REQUEST_MO9_NEW_PAY_STATUS},
			{"19pay", PaymentServerInterface.PELVODEX_REQUEST_ORDER_19PAY, PaymentServerInterface.PELVODEX_REQUEST_19PAY_PAY_STATUS},
			{"jnet", PaymentServerInterface.PELVODEX_REQUEST_ORDER_JUNNET, PaymentServerInterface.PELVODEX_REQUEST_JUNNET_STATUS}};

	public Context context;
	public Dialog dialog;
	public String productName;
	public String productPrice;
	public String productDesc;
	/**
	 * Set only by a successful order request, so intents sent before that carry a null orderId.
	 */
	public String orderId;

	public static MMYInstance getMMYInstance() {
		if (instance == null) {
			instance = new MMYInstance();
		}
		return instance;
	}

	public void pay(Context context, String name, String pricePoint, String desc) {
		this.context = context;
		productName = name;
		productPrice = pricePoint;
		productDesc = desc;
		// Clearing it keeps an earlier purchase's order id out of this purchase's intents.
		orderId = null;
		String[] keys = {"xappkey"};
		String[] values = {PaymentConstants.MMY_APPKEY};
		RequestFactory.createRequestFactory().requestData(context, PaymentServerInterface.PELVODEX_ALL_PAYTYPE, keys, values, new TradeCallBack() {
			@Override
			public void onSuccess(Object object) {
				// The data array lists the payment types the server offers for this app key.
				showPayDialog(((JSONObject) object).optJSONArray("data"));
			}
		});
	}

	/**
	 * 支付流程中的请求，失败（或 xsta 不为 "1"）时回调 onTradeFail
	 */
	private abstract class TradeCallBack implements ResponseCallBack {
		@Override
		public void onFail(Object object) {
			// If no trade callback is registered, the failure is dropped.
			ITradeCallback tradeCallback = PaymentCenterInstance.getInstance(context).getTradeCallback();
			if (tradeCallback != null) {
				// String.valueOf turns the server message, a parse error or an HTTP status text
				// into the error string.
				tradeCallback.onTradeFail(String.valueOf(object), 0, createIntent());
			}
		}
	}

	/**
	 * Bundles the current purchase fields so the game can match a result to its order.
	 */
	private Intent createIntent() {
		Intent intent = new Intent();
		intent.putExtra("orderId", orderId);
		intent.putExtra("productName", productName);
		intent.putExtra("productPrice", productPrice);
		intent.putExtra("productDesc", productDesc);
		return intent;
	}

	private void showDialog(MyDialogContentView view, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		// Index 0 places the text above any buttons already added to the view.
		view.contentLayout.addView(textView, 0);
		view.setButton_1("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Only one payment dialog is open at a time, because the previous one closes before the
		// new one appears.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 商品信息和服务器列出的支付方式（支付宝、微信按开关显示）
	 */
	private void showPayDialog(JSONArray payTypes) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setTitle("支付中心");
		for (int i = 0; i < payTypes.length(); i++) {
			JSONObject payType = payTypes.optJSONObject(i);
			final String type = payType.optString("paytype");
			// && binds tighter than ||, so alipay is skipped only when its switch is off, and
			// wechat likewise; other types are not affected.
			if (type.equals("alipay") && !PaymentConstants.IS_SHOW_ALIPAY || type.equals("wechat") && !PaymentConstants.IS_SHOW_WECHAT_PAY) {
				continue;
			}
			// A server type with no PAY_URLS row gets no button, and a type the server lists twice
			// gets two buttons.
			for (final String[] urls : PAY_URLS) {
				if (urls[0].equals(type)) {
					Button button = new Button(context);
					button.setText(payType.optString("name"));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Columns 1 and 2 of the row hold the order URL and the status URL.
							placeOrder(urls[1], urls[2]);
						}
					});
					view.addView(button);
				}
			}
		}
		// Example: name Gold, price 6 and description x show as 商品：Gold, 价格：6元 and 说明：x on three
		// lines.
		showDialog(view, "商品：" + productName + "\n价格：" + productPrice + "元\n说明：" + productDesc);
	}

	/**
	 * 用所选支付方式的下单地址下单，打开支付页面，然后等待用户确认支付完成
	 */
	private void placeOrder(final String orderUrl, final String statusUrl) {
		// Keys and values pair by position; xserver, xrole and xlevel carry
		// PaymentConstants.MMY_USER_AREA, MMY_USER_NAME and MMY_USER_LEVEL.
		String[] keys = {"xappkey", "uid", "session", "productName", "price", "productDesc", "channelId", "xserver", "xrole", "xlevel"};
		String[] values = {PaymentConstants.MMY_APPKEY, PaymentConstants.NOW_LOGIN_USER.getUid(), PaymentConstants.NOW_LOGIN_USER.getSession(),
				productName, productPrice, productDesc, PaymentDevice.getChanelFromXml(context), PaymentConstants.MMY_USER_AREA,
				PaymentConstants.MMY_USER_NAME, String.valueOf(PaymentConstants.MMY_USER_LEVEL)};
		RequestFactory.createRequestFactory().requestData(context, orderUrl, keys, values, new TradeCallBack() {
			@Override
			public void onSuccess(Object object) {
				// Stored first so that the status query and every later intent carry this order.
				orderId = ((JSONObject) object).optString("orderId");
				Intent intent = new Intent(context, PaymentMiniBrowserActivity.class);
				intent.putExtra("url", ((JSONObject) object).optString("pay_url"));
				intent.putExtra("title", "订单支付");
				// The payment page opens in its own activity while the dialog built below waits
				// for the user to confirm.
				context.startActivity(intent);
				MyDialogContentView view = new MyDialogContentView(context);
				view.setTitle("订单 " + orderId);
				view.setButton_3("支付完成", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The status is checked only when the user presses the button; nothing
						// polls it.
						queryStatus(statusUrl);
					}
				});
				showDialog(view, "请完成支付后点击“支付完成”");
			}
		});
	}

	/**
	 * 读取订单状态：已支付 payType 为 1，否则为 0
	 */
	private void queryStatus(String statusUrl) {
		String[] keys = {"xappkey", "orderId"};
		String[] values = {PaymentConstants.MMY_APPKEY, orderId};
		RequestFactory.createRequestFactory().requestData(context, statusUrl, keys, values, new TradeCallBack() {
			@Override
			public void onSuccess(Object object) {
				// Any status other than "1", including a missing one, counts as unpaid.
				boolean paid = "1".equals(((JSONObject) object).optString("status"));
				ITradeCallback tradeCallback = PaymentCenterInstance.getInstance(context).getTradeCallback();
				if (tradeCallback != null) {
					// Both outcomes arrive through onTradeSuccess, and the game tells them apart
					// by payType 1 or 0.
					tradeCallback.onTradeSuccess(paid ? "支付成功" : "未支付", paid ? 1 : 0, createIntent());
				}
			}
		});
	}
}
