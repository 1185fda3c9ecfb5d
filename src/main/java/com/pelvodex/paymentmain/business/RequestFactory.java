package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.brinetec.android.plugin.PluginContext;
import com.brinetec.android.plugin.http.HttpRequest;
import com.brinetec.android.plugin.http.RequestTask;
import com.brinetec.android.plugin.task.RequestProvider;
import com.brinetec.android.plugin.task.ResultCallback;
import com.brinetec.android.plugin.task.impl.AsyncRequestExecutor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends the SDK's requests through the plugin library: the key/value pairs are POSTed as a form,
 * the body reaches onSuccess on the main thread and a failure reaches onFail.
 */
public class RequestFactory {

	public static RequestFactory createRequestFactory() {
		return new RequestFactory();
	}

	public void request(Context context, String url, String[] keys, String[] values, final ResponseCallBack callBack) {
		// The plugin library is handed the application context before every request.
		PluginContext.setContext(context.getApplicationContext());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// values must be at least as long as keys: extra values are dropped, and too few throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keys.length; i++) {
			params.add(new BasicNameValuePair(keys[i], values[i]));
		}
		// This is final because the provider and the error callback read it after this method
		// returns.
		final HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.setParams(params);
		RequestTask task = new RequestTask();
		task.setProvider(new RequestProvider() {
			@Override
			public HttpRequest getRequest() {
				return httpRequest;
			}
		});
		task.setCallback(new ResultCallback() {
			@Override
			public void onSuccess(String response) {
				callBack.onSuccess(response);
			}

			@Override
			public void onError(Exception e) {
				// A non-200 answer comes without an exception; its status is reported instead.
				callBack.onFail(e != null ? e.toString() : "HTTP " + httpRequest.getStatusCode());
			}
		});
		task.setExecutor(new AsyncRequestExecutor());
		task.execute();
	}

	/**
	 * Hands onSuccess the answer as a JSONObject when its xsta is "1"; otherwise onFail gets the
	 * server's message, or the parse error, as does a failed request.
	 */
	public void requestData(Context context, String url, String[] keys, String[] values, final ResponseCallBack callBack) {
		request(context, url, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object object) {
				try {
					JSONObject json = new JSONObject(object.toString());
					// Only "1" counts, but a numeric 1 also reads as "1" through optString.
					if ("1".equals(json.optString("xsta"))) {
						callBack.onSuccess(json);
					} else {
						// A missing message gives onFail an empty string.
						callBack.onFail(json.optString("message"));
					}
				} catch (Exception e) {
					callBack.onFail(e.toString());
				}
			}

			@Override
			public void onFail(Object object) {
				callBack.onFail(object);
			}
		});
	}
}
