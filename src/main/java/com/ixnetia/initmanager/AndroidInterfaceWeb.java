/*
 * Forwards calls from a web page's script to native code. invoke_native takes a method name, a
 * parameter string and a callback function name. It passes the params of "login" to goLogin and of
 * "order_pay" to goPay on the WebJsInterfaceCallback given at construction. Names match exactly
 * and case-sensitively, other or empty names are ignored, and the callback function name is only
 * logged.
 */
package com.ixnetia.initmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class AndroidInterfaceWeb {
    private String TAG = AndroidInterfaceWeb.class.getSimpleName();
    private AgentWeb agent;
    private Activity activity;
    /**
     * When the caller passes null here, invoke_native only logs the request instead of dispatching
     * it.
     */
    private WebJsInterfaceCallback interfaceCallback;

    public interface WebJsInterfaceCallback {
        void goPay(String params);
        void goLogin(String params);
    }

    public AndroidInterfaceWeb(Activity activity, WebJsInterfaceCallback interfaceCallback) {
        this.activity = activity;
        this.interfaceCallback = interfaceCallback;
    }

    public AndroidInterfaceWeb(AgentWeb agent, Activity activity, WebJsInterfaceCallback interfaceCallback){
        this.agent = agent;
        this.activity = activity;
        this.interfaceCallback = interfaceCallback;
    }

    /**
     * Page script can reach this method only because of this annotation, once the object is
     * registered on the WebView. WebView calls it on its own background thread, so callback
     * implementations run off the UI thread.
     */
    @JavascriptInterface
    public void invoke_native(String method, String params, String callbackfunction) {
        Log.e(TAG, "method=" + method + ";params=" + params + ";callbackfunction=" + callbackfunction);
        if (method != null && !TextUtils.isEmpty(method)){
            switch (method) {
                //登录
                case "login":
                    if (interfaceCallback != null) {
                        interfaceCallback.goLogin(params);
                        Log.d(TAG, "调用登录login");
                    }else {
                        Log.d(TAG, "没有调用登录login");
                    }
                    break;
                //支付
                case "order_pay":
                    if (interfaceCallback != null) {
                        interfaceCallback.goPay(params);
                        Log.d(TAG, "调用支付order_pay");
                    }else {
                        Log.d(TAG, "没有调用支付order_pay");
                    }
                    break;
            }

        }

    }

}
