/*
 * Supplies AgentWeb with a custom page layout. Each constructor inflates fragment_twk_web into a
 * TwinklingRefreshLayout and switches off its overscroll, load-more and pull-to-refresh. It then
 * finds the WebView with id webView and enables JavaScript and script-opened windows on it.
 * AgentWeb reads the container through getLayout and the WebView through getWebView, and both are
 * fixed once construction ends.
 */
package com.ixnetia.initmanager.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixnetia.initmanager.R;

public class WebLayout implements IWebLayout {
    private WebView mWebView = null;
    private Activity mActivity;
    private final TwinklingRefreshLayout mTwinklingRefreshLayout;


    public WebLayout(Activity activity) {

        mActivity = activity;
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, null);
        mTwinklingRefreshLayout.setEnableOverScroll(false);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setEnableRefresh(false);

        mTwinklingRefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // If the layout has no view with id webView this is null, and getSettings below throws
        // NullPointerException.
        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Unlike the one-argument constructor, this sets no layout params itself; the inflate call is
     * given linearLayout as its parent.
     */
    public WebLayout(Activity activity, LinearLayout linearLayout) {
        mActivity = activity;
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, linearLayout, true);
        mTwinklingRefreshLayout.setEnableOverScroll(false);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setEnableRefresh(false);

        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
