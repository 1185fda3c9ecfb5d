// Stand-in for the AgentWeb library (not served by any reachable registry). It does what the shell
// uses: puts the web layout's view into the parent, sets the clients, loads the URL and adds
// JavaScript objects. The progress indicator, error page, security check and other-app options are
// accepted but not modelled.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb
{
	public enum SecurityType
	{
		STRICT_CHECK
	}

	private final IWebLayout webLayout;

	private AgentWeb(IWebLayout webLayout)
	{
		this.webLayout = webLayout;
	}

	/**
	 * The activity is ignored here.
	 */
	public static Builder with(Activity activity)
	{
		return new Builder();
	}

	public AgentWeb ready()
	{
		return this;
	}

	public AgentWeb go(String url)
	{
		webLayout.getWebView().loadUrl(url);
		return this;
	}

	public IWebLayout getWebCreator()
	{
		return webLayout;
	}

	public JsInterfaceHolder getJsInterfaceHolder()
	{
		return new JsInterfaceHolder(webLayout.getWebView());
	}

	public static class JsInterfaceHolder
	{
		private final WebView webView;

		JsInterfaceHolder(WebView webView)
		{
			this.webView = webView;
		}

		public JsInterfaceHolder addJavaObject(String name, Object object)
		{
			webView.addJavascriptInterface(object, name);
			return this;
		}
	}

	public static class Builder
	{
		private ViewGroup parent;
		private ViewGroup.LayoutParams params;
		private WebChromeClient chromeClient;
		private WebViewClient viewClient;
		private IWebLayout webLayout;

		public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params)
		{
			this.parent = parent;
			this.params = params;
			return this;
		}

		public Builder useDefaultIndicator()
		{
			return this;
		}

		public Builder setWebChromeClient(WebChromeClient client)
		{
			chromeClient = client;
			return this;
		}

		public Builder setWebViewClient(WebViewClient client)
		{
			viewClient = client;
			return this;
		}

		public Builder setMainFrameErrorView(int layoutRes, int clickViewId)
		{
			return this;
		}

		public Builder setSecurityType(SecurityType type)
		{
			return this;
		}

		public Builder setWebLayout(IWebLayout layout)
		{
			webLayout = layout;
			return this;
		}

		public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways)
		{
			return this;
		}

		public Builder interceptUnkownUrl()
		{
			return this;
		}

		public AgentWeb createAgentWeb()
		{
			// Without setWebLayout this throws, whereas the library creates its own WebView.
			parent.addView(webLayout.getLayout(), params);
			webLayout.getWebView().setWebChromeClient(chromeClient);
			webLayout.getWebView().setWebViewClient(viewClient);
			return new AgentWeb(webLayout);
		}
	}
}
