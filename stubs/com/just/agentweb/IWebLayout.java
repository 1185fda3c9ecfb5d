// Stand-in for the AgentWeb library (not served by any reachable registry): the layout that holds the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout
{
	ViewGroup getLayout();

	WebView getWebView();
}
