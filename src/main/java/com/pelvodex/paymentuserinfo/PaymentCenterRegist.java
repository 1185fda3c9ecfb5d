/*
 * The credentials travel as one encrypted JSON string, next to the appkey and the channel id read
 * from the assets file. The server's xsta field decides the outcome. Only "1" moves on to login.
 * Any other reply keeps the user here to edit and retry. A reply that cannot be parsed gets the
 * generic network toast instead of the server's message.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvodex.ParamEncryptor;
import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentServerInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号注册：成功后回到帐号登录界面并填入新帐号（extra "isFloatRegist" 标记由浮点进入）
 */
public class PaymentCenterRegist extends ZeusBaseActivity {

	public EditText userNameEdit;
	public EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("paycenter_activity_regist"));
		userNameEdit = (EditText) findViewById(ResUtil.getViewId("et_regist_user_name"));
		passwordEdit = (EditText) findViewById(ResUtil.getViewId("et_regist_password"));
		findViewById(ResUtil.getViewId("la_regist_title")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(ResUtil.getViewId("btn_regist")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regist();
			}
		});
	}

	/**
	 * 提交注册；用户名、密码的规则由服务器校验，失败时提示服务器的信息
	 */
	public final void regist() {
		// Only the name is trimmed. The password is sent exactly as typed, spaces included.
		final String name = userNameEdit.getText().toString().trim();
		Map<String, String> userInfo = new HashMap<>();
		userInfo.put("xname", name);
		userInfo.put("xpass", passwordEdit.getText().toString());
		String[] keys = {"a", "xappkey", "channelId", "userinfo"};
		// Example: name "abc" and password "123" become one JSON object with xname "abc" and xpass
		// "123", with key order set by the HashMap, and only then is it encrypted.
		String[] values = {"register", PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(this), ParamEncryptor.encrypt(new JSONObject(userInfo).toString())};
		RequestFactory.createRequestFactory().request(this, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					// Any xsta other than "1", including a missing field, counts as refusal and
					// shows the server's message.
					if (!"1".equals(json.optString("xsta"))) {
						Toast.makeText(PaymentCenterRegist.this, "注册失败：" + json.optString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(PaymentCenterRegist.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(PaymentCenterRegist.this, PaymentCenterLogin.class);
					// Passes the float flag on, so a registration that started from the float
					// continues as a float login. The trimmed name is what gets prefilled.
					intent.putExtra("isFloatLogin", getIntent().getBooleanExtra("isFloatRegist", false));
					intent.putExtra("phone", name);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					// Malformed JSON falls through to onFail, so the user sees the network toast
					// rather than a parse error.
					onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object error) {
				Toast.makeText(PaymentCenterRegist.this, "注册失败,请检查网络稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
