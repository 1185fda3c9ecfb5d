/*
 * The forced flag is read once, at creation, and controls both the close control and the back key.
 * submit posts both fields together with the logged-in user's uid and the appkey. Only a reply
 * with xsta "1" marks the shared login user as verified and finishes the screen. Any other reply
 * leaves the screen open for another try.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvodex.ResUtil;
import com.pelvodex.SessionManager;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentServerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后的实名认证：提交真实姓名和身份证号；强制认证时（SessionManager.isForceVerify）认证成功前不能关闭
 */
public class VerificationActivity extends ZeusBaseActivity {

	public EditText nameEdit;
	public EditText idCardEdit;
	public boolean forced;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VerificationActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("paycenter_activity_verification"));
		// Read once. A change to the session flag while this screen is open has no effect here.
		forced = SessionManager.getInstance(this).isForceVerify();
		nameEdit = (EditText) findViewById(ResUtil.getViewId("et_verify_name"));
		idCardEdit = (EditText) findViewById(ResUtil.getViewId("et_verify_idcard"));
		View closeView = findViewById(ResUtil.getViewId("tv_verify_close"));
		closeView.setVisibility(forced ? View.GONE : View.VISIBLE);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(ResUtil.getViewId("btn_verify_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so when verification is forced, back does nothing at all.
		if (!forced) {
			finish();
		}
	}

	/**
	 * Requires a logged-in user, because the uid comes from NOW_LOGIN_USER. Both fields are
	 * trimmed and sent without local checks; the server judges them.
	 */
	public final void submit() {
		String[] keys = {"a", "uid", "xappkey", "real_name", "id_card"};
		String[] values = {"verify", PaymentConstants.NOW_LOGIN_USER.getUid(), PaymentConstants.MMY_APPKEY,
				nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim()};
		RequestFactory.createRequestFactory().request(this, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					// The server's message is shown for every reply that parses, whether it is a
					// success or a refusal.
					Toast.makeText(VerificationActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
					if ("1".equals(json.optString("xsta"))) {
						// Only this branch updates the shared user and closes the screen. After a
						// refusal the fields keep their text so the user can correct them.
						PaymentConstants.NOW_LOGIN_USER.setAuthenticated(true);
						finish();
					}
				} catch (JSONException e) {
					onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object error) {
				Toast.makeText(VerificationActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
