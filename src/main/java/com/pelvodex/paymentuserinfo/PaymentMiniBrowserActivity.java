/*
 * A full-screen WebView with JavaScript turned on loads the page once, in onCreate. Tapping the
 * title bar closes the screen.
 */
package com.pelvodex.paymentuserinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;

/**
 * 内置小浏览器：打开extra "url" 指定的网页，标题栏显示extra "title"
 */
public class PaymentMiniBrowserActivity extends ZeusBaseActivity {

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId("paycenter_activity_mini_browser"));
		((TextView) findViewById(ResUtil.getViewId("tv_browser_title"))).setText(getIntent().getStringExtra("title"));
		findViewById(ResUtil.getViewId("la_browser_title")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(ResUtil.getViewId("wv_browser"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
