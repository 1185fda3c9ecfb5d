/*
 * The rows are fetched once, when the screen is created, and tapping the title bar closes the
 * screen. The request goes to the base user API with the FAQ address as parameter a. Each item of
 * the reply's data array becomes one list row, with the question on the first line and the answer
 * on the second.
 */
package com.pelvodex.paymentuserinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentServerInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题：从服务器取问题和回答并列出
 */
public class PaymentCenterQuestion extends ZeusBaseActivity {

	public ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("paycenter_activity_question"));
		findViewById(ResUtil.getViewId("la_question_title")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(ResUtil.getViewId("lv_questions"))).setAdapter(adapter);
		String[] keys = {"a"};
		String[] values = {PaymentServerInterface.PELVODEX_PAY_USER_FAQS_URL};
		RequestFactory.createRequestFactory().request(this, PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					// A reply that is not JSON or has no data array ends in onFail, so the user
					// sees the same network toast as for a failed request. Rows added before a bad
					// item stay in the list.
					JSONArray data = new JSONObject(result.toString()).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						// optString yields "" for a missing field, so an item without an answer
						// still shows its question followed by an empty line.
						adapter.add(item.optString("question") + "\n" + item.optString("answer"));
					}
				} catch (JSONException e) {
					onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object error) {
				Toast.makeText(PaymentCenterQuestion.this, "请检查网络稍后重试~", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
