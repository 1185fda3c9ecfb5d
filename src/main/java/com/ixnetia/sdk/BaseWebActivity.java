/*
 * Hosts the game's web page and bridges it to the payment SDK. onCreate reads gid, appkey and name
 * from Parameter_config.json, then requests permissions. Only when no permission is denied does
 * iniSDK set up the payment instance, its logout and trade callbacks, and start login. A
 * successful login builds the game URL with uid and token, and getUrl loads it, creating AgentWeb
 * and the JavaScript bridge on first use. The page then calls back into goLogin and goPay, which
 * push role data to the SDK and start payment.
 */
package com.ixnetia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.ixnetia.initmanager.Utils.GetJsonDataUtil;
import com.ixnetia.initmanager.Utils.GsonUtils;
import com.ixnetia.initmanager.Utils.LogUtils;
import com.ixnetia.initmanager.widget.WebLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the bridge callback lets the AndroidInterfaceWeb object registered in getUrl
 * forward page requests to goLogin and goPay.
 */
public class BaseWebActivity extends Activity implements AndroidInterfaceWeb.WebJsInterfaceCallback {
    public static final String TAG = "MmySDKBase";

    /*渠道信息*/
    String gid;
    /**
     * Raw text of Parameter_config.json; gid, appkey and appName are read from it once, in
     * onCreate.
     */
    String json;
    String appkey;
    String appName;
    /*支付SDK*/
    private PaymentCenterInstance mInstance = null;     // 支付中心实例
    /**
     * Both SDK objects stay null until permissions are granted and iniSDK runs, which is why
     * onStart and onStop check for null.
     */
    private PaymentUsercenterContro mUserCenter = null; // 用户中心对象
    /*基础*/
    private LinearLayout mLinearLayout; // 网页容器
    private Activity mActivity;
    /*游戏及网址信息*/
    private String URL; // 待请求的登录网址
    /**
     * Created lazily by the first getUrl call; null means no page has been loaded yet.
     */
    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去标题栏

        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_web);

        // Empty container that getUrl later hands to AgentWeb as its parent.
        mLinearLayout = (LinearLayout) findViewById(R.id.container);

        /*读取配置文件参数*/
        json = GetJsonDataUtil.getJson(mActivity, "Parameter_config.json");
        // Read before initPermissions, so iniSDK and getLogin, which run only after the permission
        // dialog returns, already have these values.
        gid = GsonUtils.getValue(json, "config_gid");
        appkey = GsonUtils.getValue(json, "config_appkey");
        appName = GsonUtils.getValue(json, "config_name");

        // 申请权限，授权成功后初始化SDK
        initPermissions();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called only from onRequestPermissionsResult. The user-center object comes from the instance,
     * and initial runs before the callbacks are registered. getLogin comes last, so the logout and
     * trade callbacks are in place before the login flow starts.
     */
    private void iniSDK() {
        mInstance = PaymentCenterInstance.getInstance(mActivity);           // 获取支付中心实例
        mUserCenter = mInstance.getUsercenterApi(mActivity);                // 获得SDK用户中心对象实例
        mInstance.checkFloatPermission();                                   // 检测权限
        mInstance.findUserInfo();  		                                    // 检测用户是否已经登录
        mInstance.initial(appkey, appName);  // 初始化SDK
        mInstance.setTestMode(true);
        mInstance.setLogoutCallback(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String logoutInfo) {
                Log.d(TAG, "走进注销成功");
                try {
                    // getString throws JSONException if loginOutCode, uid or uname is missing; the
                    // catch only prints the trace, so nothing is reloaded.
                    JSONObject data = new JSONObject(logoutInfo);
                    String code = data.getString("loginOutCode");
                    Log.d(TAG, "code：" + code);
                    if (code.equals("success")) {
                        String uid = data.getString("uid");
                        String uname = data.getString("uname");
                        Log.d(TAG, "注销账号：" + uname + " uid:" + uid);
                        // An empty URL goes to getUrl, which either creates AgentWeb with it or
                        // calls loadUrl on the existing WebView.
                        getUrl("");
                    } else
                        Log.d(TAG, "注销失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLogoutFail(String error) {
                loadLog("注销账号失败");
            }
        });
        mInstance.setTradeCallback(new ITradeCallback() {
            @Override
            public void onTradeSuccess(String result, int payType, Intent intent) {
                // 支付结果回调，payType为1时支付成功，为0时支付失败
                Bundle bundle = intent.getExtras();
                bundle.getString("orderId");
                bundle.getString("productName");
                bundle.getString("productPrice");
                bundle.getString("productDesc");
                // payType 1 triggers a user-state check and a success log, 0 logs failure, and any
                // other value is ignored.
                if (payType == 1) {
                    mUserCenter.checkUserState(mActivity);
                    loadLog("支付成功");
                } else if (payType == 0) {
                    loadLog("支付失败");
                }
            }

            @Override
            public void onTradeFail(String error, int payType, Intent intent) {
                loadLog("支付失败：" + error);
            }
        });
        getLogin();
    }

    /**
     * All three are requested together under code 101, and the result handler treats a single
     * denial as failure of the whole set.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private void initPermissions() {
        // The request is asynchronous: the answer arrives in onRequestPermissionsResult, so SDK
        // setup waits there rather than running here.
        ActivityCompat.requestPermissions(this, needPermissions, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled; any other code does nothing.
        switch (requestCode) {
            case 101:
                // Starts true, so an empty grantResults array counts as granted. For results
                // [GRANTED, DENIED, GRANTED], the loop stops at the second entry with granted
                // false.
                boolean granted = true;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    Log.e(TAG, "onRequestPermissionsResult: 权限申请成功");
                    iniSDK();
                } else {
                    // On denial, mInstance and mUserCenter stay null, no page is loaded, and
                    // permissions are not requested again.
                    Log.e(TAG, "onRequestPermissionsResult: 授权失败");
                }
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    private long exitTime = 0; // 判断double返回

    // 登录网址
    private void getLogin() {
        // Kept in a field so the login callback below can append the query parameters to it.
        URL = "https://issue.game-portal.example/sdk/game/aid/326/gid/" + gid + "/";
        Log.d(TAG, "调用登录 -> 调用方法：getLogin()");
        mInstance.go2Login(mActivity);
        mInstance.setLoginCallBack(new ILoginCallback() {
            @Override
            public void onLoginSuccess(String loginInfo) {
                loadLog("登录成功");
                try {
                    JSONObject data = new JSONObject(loginInfo);
                    String uid = data.getString("uid");
                    String token = data.getString("token");
                    data.getString("session"); // 缺少session时不加载网址
                    Log.d(TAG, "uid:" + uid);
                    // Example: uid 42 and token abc append ?user_id=42&token=abc to URL.
                    String url = URL + "?user_id=" + uid + "&token=" + token;
                    // The logged form leaves out the token.
                    Log.d(TAG, "url:" + URL + "?user_id=" + uid);
                    getUrl(url);

                } catch (JSONException e) {
                    // A missing uid, token or session lands here, and no page is loaded.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String loginError, String response) {
                loadLog("登录失败");
                Log.d(TAG, "status:" + loginError + "," + "loginout:" + response);
            }
        });
    }

    // 保存角色信息
    @Override
    public void goLogin(String userData) {
        // optString and optInt give an empty string and 0 for absent keys, so only malformed JSON
        // reaches the catch.
        Log.d(TAG, "上传角色信息：" + userData);
        try {
            JSONObject data = new JSONObject(userData);
            mInstance.setUserArea(data.optString("server"));
            mInstance.setUserName(data.optString("role"));
            mInstance.setUserLevel(data.optInt("roleLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 支付
    @Override
    public void goPay(String userData) {
        Log.d(TAG, "走进gopay");
        Log.d(TAG, "上传支付信息：" + userData);
        try {
            // data is captured by the Runnable below, so it must stay effectively final.
            JSONObject data = new JSONObject(userData);
            // 同步角色信息
            mInstance.setUserArea(data.optString("server"));
            mInstance.setUserName(data.optString("role"));
            mInstance.setUserLevel(data.optInt("roleLevel"));
            // 游戏支付（SDK），在UI线程上进行：网页桥接调用来自后台线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Absent productPrice or productDesc keys reach pay as empty strings.
                    mUserCenter.pay(mActivity, data.optString("server"), data.optString("productPrice"), data.optString("productDesc"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "goPay: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // 返回事件拦截，由onKeyDown处理
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 双击退出程序
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                mActivity.finish();
                System.exit(0);
            }
        }
        // Back is reported as consumed even on the toast press; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /*生命周期*/
    @Override
    protected void onStart() {
        super.onStart();
        // On first launch onStart runs before the permission result, so the user center may not
        // exist yet.
        if (mUserCenter != null)
            mUserCenter.showFloat();// 显示浮标
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "检查是否登录");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mUserCenter != null)
            mUserCenter.closeFloat();// 隐藏浮标
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*工具*/
    private void loadLog(String msg) {
        LogUtils.d(TAG, msg);
    }

    // 加载网址，首次调用时创建AgentWeb
    private void getUrl(String url) {
        // The first call builds AgentWeb inside mLinearLayout, using WebLayout and the two clients
        // below, and starts loading url. Later calls reuse the same WebView.
        if (mAgentWeb == null) {
            mAgentWeb = AgentWeb.with(mActivity)
                    .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setWebLayout(new WebLayout(this))
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownUrl() //拦截找不到相关页面的Url
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // Lets media on the page play without a user tap.
            mAgentWeb.getWebCreator().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
            // Exposes the bridge to page scripts as slifeJsAgent, passing this activity as the
            // callback that receives goLogin and goPay.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("slifeJsAgent", new AndroidInterfaceWeb(mAgentWeb, mActivity, this));
        } else {
            mAgentWeb.getWebCreator().getWebView().loadUrl(url);
        }
    }

    /**
     * Keeps default URL override handling and only logs page starts.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };
    /**
     * Keeps default title handling and ignores progress updates.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
}
