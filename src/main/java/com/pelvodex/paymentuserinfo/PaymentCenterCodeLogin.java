/*
 * Runs a phone-number login screen that uses a one-time SMS code. It requests a code, counts down
 * before a resend is allowed, submits the phone and code, stores the returned account, and hands
 * the result to the login callback held by PaymentCenterInstance. Every network callback reports
 * back by posting a Message, keyed by its what code, to the static mHandler. The MessageHandler
 * then closes the loading dialog, shows toasts or dialogs, and decides whether to finish or move
 * on to the verification screen. The handler, the loggingIn flag, loadingDialog and countdown are
 * shared by these paths. For that reason initHandler must run before any request or toast is
 * posted.
 */
package com.pelvodex.paymentuserinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.AccountStoreDb;
import com.pelvodex.PaymentPopupDialog;
import com.pelvodex.LoadingDialog;
import com.pelvodex.UidHasher;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.ApiPaths;
import com.pelvodex.TimeUtil;
import com.pelvodex.SessionManager;
import com.pelvodex.ResUtil;
import com.pelvodex.PreferenceHelper;
import com.pelvodex.TaskExecutor;
import com.pelvodex.DialogUtil;
import com.pelvodex.AccountStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All UI updates that follow a network reply go through MessageHandler. Request callbacks never
 * touch dialogs or the login callback directly, apart from the redirect in the login success path
 * and the verification result.
 */
public class PaymentCenterCodeLogin extends ZeusBaseActivity {

    /** 是否正在登录 **/
    public boolean loggingIn;
    /**
     * Holds at most one confirmation popup at a time. showPopupDialog replaces it, and
     * dismissPopupDialog, which onDestroy also calls, clears it.
     */
    public PaymentPopupDialog popupDialog;

    /**
     * Back closes the screen without reporting anything to the login callback. A tap on the title
     * bar is routed here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public Button loginButton = null;
    public Button badDialogButton = null;
    public TextView badDialogTitle = null;
    public TextView badDialogContent = null;
    public RelativeLayout titleLayout = null;
    public TextView userPassView = null;
    public TextView topTitleView = null;
    public TextView gameCenterView;

    /**
     * Holds the last network error text or exception text from the login flow. A long press on the
     * top title shows it in a dialog. It stays null until the first failure.
     */
    public String debugInfo = null;

    /**
     * Created only by startLogin. Most handler cases dismiss it and set it to null, so any later
     * message finds null and skips the dismiss.
     */
    public LoadingDialog loadingDialog = null;
    public Context context;
    /**
     * Read from the intent extra in onCreate. When true, both the success and the failure results
     * of a login set PaymentConstants.MMY_IS_FLOAT_OPREATE to true.
     */
    public boolean isFloatLogin = false;
    /**
     * Static reference to the most recently created screen, assigned in onCreate. Nothing in this
     * class clears it.
     */
    public static Activity instance;
    /**
     * Created lazily by initHandler as an AccountStoreDb. resolveLoginResult uses it to look up,
     * update or detect saved accounts.
     */
    public AccountStore userDataStore = null;

    /**
     * Nothing in this class assigns it, so it stays 0 here. resolveLoginResult keeps a returned
     * password only when this equals 2.
     */
    public int loginType = 0;
    public TextView loginTypeView;

    public TextView questionView;

    public EditText codeEdit;
    public EditText phoneEdit;
    /**
     * Seconds left before a new code may be requested. Each 1907 message lowers it by one, and it
     * is set back to 60 when it reaches zero.
     */
    public int countdown = 60;
    public TextView sendCodeView;

    public TextView xieyiView;
    public TextView privacyView;

    /**
     * Filled only by a successful fetchAgreementUrls reply. Until then the agreement and privacy
     * links open the browser with a null url extra.
     */
    public String xieyiUrl;
    public String privacyUrl;


    /**
     * The order of setup matters here. The title feature is requested before any content is added,
     * the handler exists before any request can post to it, and the views are bound before
     * onResume calls refreshView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before setContentView adds content. Calling it
        // later would throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        instance = this;
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;

        // The permission request is not awaited. Setup continues at once whatever the user
        // answers.
        checkPermissions();

        // Defaults to false when the extra is missing, which makes this a normal login and not a
        // floating-window login.
        isFloatLogin = getIntent().getBooleanExtra("isFloatLogin", false);
        initHandler();
        setContentView(ResUtil.getLayoutId("paycenter_activity_message_login_new"));
        checkChannel();
        bindViews();
        SessionManager.getInstance(this);
        // Both startup requests run in parallel with user input. Only fetchServerConfig can block
        // the screen, through its status 33 dialog.
        fetchServerConfig();
        fetchAgreementUrls();

    }

    /**
     * On API 23 and above, asks for storage, phone-state and network-state permissions in one
     * request with request code 1. Below API 23 it does nothing.
     */
    public final void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //申请存储、电话状态和网络状态权限
            final String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE
            };
            requestPermissions(permissions,1);
        }

    }

    /**
     * Receives every message this screen posts. The code 33 shows the blocking dialog. The codes
     * 1, 8 and 1908 only show a toast. The codes 2, 3, 5 and 23 end a login attempt. The code 4
     * handles a login success and 7 a registration success. The code 1907 drives the resend
     * countdown.
     */
    public class MessageHandler extends Handler {

        /**
         * Built from onCreate on the main thread, so the implicit no-argument Handler constructor
         * binds it to the main looper. As a result, handleMessage always runs on the UI thread.
         */
        public MessageHandler() {
            getMainLooper();
        }

        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            // Any exception in any case is logged and swallowed, so the screen state stays as it
            // was at the point of failure. Examples are a bad JSON string in case 7 or a null obj.
            try {
                switch (message.what) {
                    // Posted only by fetchServerConfig when the server answers with status 33. The
                    // dialog it shows can be closed only through its button, and that button ends
                    // the process.
                    case 33: {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        showBadDialog(message.getData().getString("message"), message.getData().getString("title"));
                        break;
                    }
                    // These codes carry only a toast text. They close the loading dialog but leave
                    // loggingIn as it is.
                    case 1:
                    case 8: {
                        String msg = message.getData().getString("toast");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (null != msg) {
                            Toast.makeText(PaymentCenterCodeLogin.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Every code here ends the current attempt, so the next tap on the login
                    // button starts a fresh request instead of the popup. The codes 3 and 5 come
                    // from sendToastMessage and carry only a toast. Only the 23 messages built in
                    // sendLoginRequest also carry loginError and arg0.
                    case 2:
                    case 3:
                    case 5:
                    case 23: {
                        loggingIn = false;
                        Bundle bundle = message.getData();
                        if (bundle != null) {
                            String errorInfo = bundle.getString("loginError");
                            String loginInfo = bundle.getString("arg0");
                            // The login callback is told about the failure only when both strings
                            // are non-empty. A plain toast message therefore never reaches
                            // onLoginFail.
                            if (!TextUtils.isEmpty(errorInfo) && !TextUtils.isEmpty(loginInfo)) {
                                if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null) {
                                    PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginFail(errorInfo, loginInfo);
                                }
                            }
                        }
                        String msg = message.getData().getString("toast");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (null != msg) {
                            Toast.makeText(PaymentCenterCodeLogin.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Handles the login success posted by sendLoginRequest, where obj is the JSON
                    // string it built. If that string fails to parse, the callback and the
                    // verification are skipped and the screen simply finishes. The success toast
                    // is shown in every path.
                    case 4: {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        final String loginInfo = message.obj.toString();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(loginInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the force-verify flag first, so the flag only holds a value that
                        // checkVerification may set for this login.
                        SessionManager.getInstance(PaymentCenterCodeLogin.this.getApplicationContext()).setForceVerify(false);
                        if (json != null) {
                            if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null) {
                                PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginSuccess(loginInfo);
                            }
                            // optBoolean returns false when the key is missing, so a reply without
                            // isAuthenticated goes through verification. The uid passed on is the
                            // gid when sendLoginRequest put one in its place.
                            boolean isAuthenticated = json.optBoolean("isAuthenticated");
                            //执行验证过程
                            if (!isAuthenticated) {
                                String uid = json.optString("uid");
                                checkVerification(uid);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        Toast.makeText(PaymentCenterCodeLogin.this, "登录成功!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Same as case 4, but the registration reply always goes through verification.
                    // Here the JSON is parsed with throwing calls, so a malformed string lands in
                    // the outer catch before the callback runs.
                    case 7: {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        String loginInfo = message.obj.toString();
                        JSONObject json = new JSONObject(loginInfo);
                        if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null) {
                            PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginSuccess(loginInfo);
                        }
                        Toast.makeText(PaymentCenterCodeLogin.this, "一键注册成功!", Toast.LENGTH_SHORT).show();
                        String uid = json.getString("uid");
                        checkVerification(uid);
                        break;
                    }
                    // The first message is sent right after the tap, so the label drops from 60 to
                    // 59 at once. After that each message re-posts itself one second later, and
                    // the label reads 58, 57 and so on down to the last step.
                    case 1907: {
                        //验证码倒计时
                        sendCodeView.setTextColor(Color.parseColor("#7f888f"));
                        countdown--;

                        // Pads single digits to two places, so 9 is shown as "09". At 0 the "00"
                        // is overwritten straight away by the resend text below.
                        if (countdown < 10) {
                            sendCodeView.setText("0" + countdown + "");
                        } else {
                            sendCodeView.setText(countdown + "");
                        }
                        // At zero the button becomes clickable again and countdown goes back to
                        // 60, so the next send starts a fresh 60 second cycle. The chain stops
                        // because no further message is posted, as it does once the screen is destroyed.
                        if (countdown <= 0) {
                            //释放发送按钮
                            sendCodeView.setClickable(true);
                            sendCodeView.setText("重新发送");
                            //重置秒数
                            countdown = 60;
                            sendCodeView.setTextColor(Color.parseColor("#90C628"));
                        } else if (!isDestroyed()) {
                            sendEmptyMessageDelayed(1907, 1000);
                        }
                        break;
                    }
                    // Reports the result of sendSmsCode, or a rejected phone number, as a toast.
                    // It does not touch the countdown, so the timer keeps running even when the
                    // send failed.
                    case 1908: {
                        //发送验证码
                        String msg = message.getData().getString("toast");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (null != msg) {
                            Toast.makeText(PaymentCenterCodeLogin.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                // The errors end up only in the log. No message is posted again and loggingIn is
                // not reset here.
                PaymentLog.getInstance().E("PaymentCenterLogin", e);
            }
        }
    }

    /**
     * mHandler is static, so each new instance replaces it. Any callback that posts through it
     * then reaches the screen created most recently.
     */
    public final void initHandler() {
        mHandler = new MessageHandler();
        if (userDataStore == null) {
            userDataStore = new AccountStoreDb(this);
        }
    }

    /**
     * Views are found by resource name through ResUtil. Everything is wired inside one try, so an
     * exception at any step leaves the remaining listeners unset and is only logged.
     */
    public final void bindViews() {

        try {
            //输入密码
            userPassView = (TextView) findViewById(ResUtil.getViewId("tv_login_user_pass"));
            //立即登录的按钮
            loginButton = (Button) findViewById(ResUtil.getViewId("btn_login_login"));
            titleLayout = (RelativeLayout) findViewById(ResUtil.getViewId("la_usercenter_title_login"));
            //已有账号，立即登录
            loginTypeView = (TextView) findViewById(ResUtil.getViewId("tv_login_type"));

            //验证码输入框
            codeEdit = (EditText) findViewById(ResUtil.getViewId("et_code"));
            //验证码发送
            sendCodeView = (TextView) findViewById(ResUtil.getViewId("sendCode"));

            //手机号输入框
            phoneEdit = (EditText) findViewById(ResUtil.getViewId("et_login_phone"));
            topTitleView = (TextView) findViewById(ResUtil.getViewId("tv_top_title_login_new"));
            //常见问题列表
            questionView = (TextView) findViewById(ResUtil.getViewId("tv_questions"));

            xieyiView = (TextView) findViewById(ResUtil.getViewId("xieyiIv"));
            // Each view gets its own ClickHandler. The handler keeps no state and dispatches on
            // view identity, so separate instances behave the same.
            xieyiView.setOnClickListener(new ClickHandler());

            privacyView = (TextView) findViewById(ResUtil.getViewId("privacyIv"));
            privacyView.setOnClickListener(new ClickHandler());

            questionView.setOnClickListener(new ClickHandler());

            gameCenterView = (TextView) this.findViewById(ResUtil.getViewId("tv_gamecenter"));
            loginButton.setOnClickListener(new ClickHandler());
            titleLayout.setOnClickListener(new ClickHandler());
            userPassView.setOnClickListener(new ClickHandler());
            sendCodeView.setOnClickListener(new ClickHandler());

            // Returning false leaves the long press unconsumed. Nothing is shown while debugInfo
            // is still null.
            topTitleView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    if (debugInfo != null) {
                        DialogUtil.showMessage(PaymentCenterCodeLogin.this, debugInfo);
                    }
                    return false;
                }
            });

            /**
             * 版本号显示
             * */
            gameCenterView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Builds the version text off the UI thread through TaskExecutor. With a
                    // channel "A", an empty market channel and an ad channel "B", the text reads
                    // "版本:<name>-<code>,channel:A,ad:B".
                    final Runnable run = new Runnable() {

                        @Override
                        public void run() {
                            String channel = PaymentDevice.getChanelFromXml(context);
                            String adChannel = PaymentDevice.getAdChannel(context);
                            String myChannel = PaymentDevice.getMarketChannel(context);
                            String txt = "版本:" + PaymentConstants.SDK_VERSIONNAME + "-" + PaymentConstants.SDK_VERSIONCODE;
                            // Each channel value is appended only when it is non-null and
                            // non-empty, so a missing value leaves out its whole label.
                            if (null != channel && !channel.equals("")) {
                                txt = txt + ",channel:" + channel;
                            }
                            if (null != myChannel && !myChannel.equals("")) {
                                txt = txt + ",my:" + myChannel;
                            }
                            if (null != adChannel && !adChannel.equals("")) {
                                txt = txt + ",ad:" + adChannel;
                            }
                            DialogUtil.showMessage(PaymentCenterCodeLogin.this, txt);

                        }
                    };
                    TaskExecutor.getInstance().execute(run);
                    return false;
                }
            });
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterLogin", e);
        }
    }

    /**
     * refreshView runs on every resume. Any phone number typed before leaving the screen is
     * therefore replaced by the saved one when the user returns.
     */
    @Override
    public void onResume() {
        refreshView();
        super.onResume();
    }

    /**
     * Dismissing the popup before the window goes away avoids a leaked-window error. After the
     * normal teardown, System.exit(0) ends the whole process when the bad dialog's button set
     * exitOnDestroy.
     */
    @Override
    public void onDestroy() {
        dismissPopupDialog();
        super.onDestroy();
        if (exitOnDestroy) {
            System.exit(0);
        }

    }


    /**
     * 刷新View界面
     */
    public final void refreshView() {
        try {
            if (!TextUtils.isEmpty(PaymentConstants.MMY_APP_NAME)) {
                topTitleView.setText("登录  " + PaymentConstants.MMY_APP_NAME);
            }
            String phone = (String) PreferenceHelper.getValue(this, "login_phone", "");
            phoneEdit.setText("" + phone);

        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterLogin", e);
        }
    }


    /**
     * Shared by every instance and by all request callbacks. It must be assigned by initHandler
     * before sendToastMessage or sendMessageDialog are called.
     */
    public static MessageHandler mHandler;

    /**
     * Set only by the bad dialog's button and read in onDestroy. Nothing in this class sets it
     * back to false.
     */
    public static Boolean exitOnDestroy = false;

    /**
     * 解析登录结果，成功时保存用户信息
     */
    public final Object resolveLoginResult(Object result) {
        try {
            if (result == null) {
                sendToastMessage(5, "登录失败：请检查网络稍后重试~");
                return null;
            }
            Log.d("login()", "resovleResult: 1");
            String responseStr = result.toString();
            JSONObject json = new JSONObject(responseStr);
            // getString throws when "xsta" is missing. That sends the reply into the catch, which
            // posts toast 5 and returns null.
            String status = json.getString("xsta");
            JSONObject loginResult = new JSONObject();
            Log.d("login()", "resovleResult: 2" + status);
            if (status.equals("0")) {
                Log.d("login()", "resovleResult: 3");
                String message = json.getString("message");
                loginResult.put("loginCode", "failed");
                loginResult.put("message", message);
            } else if (status.equals("2")) {
                loginResult.put("loginCode", "2");
            } else if (status.equals("1")) {
                Log.d("login()", "resovleResult: 4");
                // optString gives the JSON text whether "xinfo" is a nested object or a string
                // holding JSON. Both forms therefore parse the same way here.
                JSONObject info = new JSONObject(json.optString("xinfo"));
                String uid = info.optString("xuid");
                String name = info.optString("xname");
                String session = info.optString("xsession");
                String avatar = info.optString("xavatar");
                String token = info.optString("xtoken");
                info.optString("xphone");
                boolean isAuthenticated = info.optBoolean("isAuthenticated");
                String birthday = info.optString("birthday");
                String real_name = info.optString("real_name");
                String id_card = info.optString("id_card");
                boolean is_tourist = info.optBoolean("is_tourist");
                String pi = info.optString("pi");
                String auth_state = info.optString("auth_state");
                // userType stays null when the key is absent, which is kept apart from a present
                // but empty value.
                String userType = info.has("xuser_type") ? info.optString("xuser_type") : null;
                // coin stays 0.0 when the key is absent. A value that does not parse makes
                // optDouble return NaN, and since NaN >= 0.0 is false, the coin is never set for
                // that user.
                double coin = 0.0;
                if (info.has("coin")) {
                    coin = info.optDouble("coin");
                }
                // Only the exact string "1" marks the password as needing a change. A missing key
                // or any other value gives false.
                boolean modifyPassword = info.has("xmodify_pass") && info.optString("xmodify_pass").equals("1");
                int voucherBalance = info.optInt("voucher_balance");
                // The phone is saved from the input field and not from the reply. This is the
                // value that refreshView restores on the next visit.
                PreferenceHelper.putValue(this, "login_phone", "" + phoneEdit.getText().toString().trim());

                UserBean user = new UserBean();
                user.setUid(uid);
                user.setPhone(phoneEdit.getText().toString().trim());
                user.setAvator(avatar);
                user.setName(name);
                user.setVoucherBalance("" + voucherBalance);
                // The returned password is kept only when loginType is 2. In that case the account
                // name is also recorded in SessionManager with "2".
                if (info.has("xpass") && loginType == 2) {
                    user.setPass(info.getString("xpass"));
                    SessionManager.getInstance(context).putString(name, "2");
                } else {
                    user.setPass("");
                }
                user.setLoginType("loginin");
                user.setSession(session);
                user.setToken(token);
                user.setUserType(userType);
                user.setModify_password(modifyPassword);
                user.setLoginTime(TimeUtil.getCurrentTime());
                if (coin >= 0.0) {
                    user.setMaYiCoin(String.valueOf(coin));
                }
                PaymentLog.getInstance().d("登录之后的uid:" + uid);
                // Published as the current user before it is stored, so other code sees this login
                // even if storing it fails later.
                PaymentConstants.NOW_LOGIN_USER = user;

                //已保存的账号则更新，否则插入
                String hashedUid = UidHasher.hash(user.getUid());
                UserBean savedUser = userDataStore.queryUser("uid=?", new String[]{hashedUid});
                if (savedUser != null && savedUser.getName() != null && savedUser.getName().trim().length() > 0) {
                    userDataStore.updateUser(user);
                } else {
                    List<UserBean> users = new ArrayList<>();
                    users.add(user);
                    UserDataFactory.createDataControllerFactory(context).insertUser(users, 6);
                }

                // Keeps the in-memory account list unique by name. With [a, b] and a new user c
                // the list becomes [c, a, b]. A second login as a leaves it unchanged, and an
                // empty or null list is replaced by one holding only this user.
                if (PaymentConstants.ALL_LOGIN_ACCOUNT != null && PaymentConstants.ALL_LOGIN_ACCOUNT.size() > 0) {
                    boolean exists = false;
                    for (int i = 0; i < PaymentConstants.ALL_LOGIN_ACCOUNT.size(); i++) {
                        if (PaymentConstants.ALL_LOGIN_ACCOUNT.get(i).getName().equals(user.getName())) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, user);
                    }
                } else {
                    PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
                    PaymentConstants.ALL_LOGIN_ACCOUNT.add(user);
                }

                // These keys are exactly the ones onSuccess in sendLoginRequest reads back to
                // build the message for case 4.
                loginResult.put("loginCode", "success");
                loginResult.put("uname", name);
                loginResult.put("uid", uid);
                loginResult.put("token", token);
                loginResult.put("session", session);
                loginResult.put("birthday", birthday);
                loginResult.put("isAuthenticated", isAuthenticated);
                loginResult.put("real_name", real_name);
                loginResult.put("id_card", id_card);
                loginResult.put("is_tourist", is_tourist);
                loginResult.put("pi", pi);
                loginResult.put("auth_state", auth_state);
            }
            return loginResult;
        } catch (Exception e) {
            PaymentLog.getInstance().E("AccountBiz", e);
            sendToastMessage(5, "登录失败：请检查网络稍后重试~");
            return null;
        }
    }

    /**
     * 发送登录信息
     */
    public final void sendLoginRequest() {
        String imei = PaymentDevice.getImei(context);
        String mac = PaymentDevice.getWlanMacAddress(context);
        String version = PaymentDevice.getVersionCode(context);

        //登录的提交格式
        final String uname = phoneEdit.getText().toString();

        final String code = codeEdit.getText().toString();

        String channel = PaymentDevice.getChanelFromXml(context);

        // Keys and values are matched by position. Adding or removing a field means changing both
        // arrays at the same index.
        String[] keys = {
                "a",
                "xphone", //手机
                "xcode", //验证码
                "xappkey",
                "channelId",
                "ximei",
                "xwifimac",
                "sdk"
        };
        String[] values = {
                "login", //流程
                uname,     //账号
                code,    //验证码
                PaymentConstants.MMY_APPKEY,
                channel, //渠道号
                imei,
                mac,
                version
        };

        // Posts a 23 message, whose arg0 is String.valueOf(error), then a toast 5 message. A null
        // error still gives the non-empty "null", so onLoginFail is always called. Both messages
        // reset loggingIn.
        final ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onFail(Object error) {
                if (isFloatLogin) {
                    PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                }
                Message msg = null;
                if (error != null) {
                    debugInfo = error.toString();
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("login_state", "failed");
                    msg = new Message();
                    msg.what = 23;
                    Bundle bundle = new Bundle();
                    bundle.putString("loginError", json.toString());
                    bundle.putString("arg0", String.valueOf(error));
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendToastMessage(5, "登录失败：请检查网络稍后重试~");
            }

            @Override
            public void onSuccess(Object response) {

                try {
                    // A null result means resolveLoginResult already posted toast 5, which ends
                    // the attempt. In that case nothing more happens here.
                    Object result = resolveLoginResult(response);
                    if (result != null) {
                        JSONObject loginJsonResult = (JSONObject) result;
                        String loginCode = loginJsonResult.optString("loginCode");
                        //登录结果
                        if (loginCode.trim().equals("success")) {
                            if (isFloatLogin) {
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            }
                            String uname = loginJsonResult.optString("uname");

                            JSONObject loginJson;

                            String uid = null;


                            String token = null;
                            String session = null;
                            Boolean isAuthenticated = null;
                            String birthday = null;
                            String real_name = null;
                            String id_card = null;
                            Boolean is_tourist = null;
                            String pi = null;
                            String auth_state = null;
                            try {


                                uid = loginJsonResult.optString("uid");

                                token = loginJsonResult.optString("token");
                                session = loginJsonResult.optString("session");
                                isAuthenticated = loginJsonResult.optBoolean("isAuthenticated");
                                birthday = loginJsonResult.optString("birthday");
                                real_name = loginJsonResult.optString("real_name");
                                id_card = loginJsonResult.optString("id_card");
                                is_tourist = loginJsonResult.optBoolean("is_tourist");
                                pi = loginJsonResult.optString("pi");
                                auth_state = loginJsonResult.optString("auth_state");


                                String gid = null;
                                if (!loginJsonResult.isNull("gid")) {
                                    gid = loginJsonResult.getString("gid");
                                }
                                loginJson = new JSONObject();
                                loginJson.put("login_state", "success");
                                loginJson.put("uname", uname);

                                // The reported uid is replaced by gid whenever the latter is
                                // present and non-empty. A missing key and a JSON null both count
                                // as absent.
                                if (gid == null || gid.equals("")) {
                                    loginJson.put("uid", uid);
                                } else {
                                    loginJson.put("uid", gid);
                                }
                                loginJson.put("token", token);
                                loginJson.put("session", session);
                                loginJson.put("isAuthenticated", isAuthenticated);
                                loginJson.put("birthday", birthday);
                                loginJson.put("real_name", real_name);
                                loginJson.put("id_card", id_card);
                                loginJson.put("is_tourist", is_tourist);
                                loginJson.put("pi", pi);
                                loginJson.put("auth_state", auth_state);

                                // Message 4 carries the JSON text in obj. The handler parses it
                                // again on the UI thread.
                                Message msg = Message.obtain();
                                msg.what = 4;
                                msg.obj = loginJson.toString();
                                mHandler.sendMessage(msg);

                            } catch (Exception e) {
                                debugInfo = e.toString();
                                PaymentLog.getInstance().E("PaymentCenterLogin", e);
                                sendToastMessage(5, "登录失败,请检查网络稍后再试~");
                                return;
                            }
                            // Runs only after the success message has been posted. Its result is
                            // independent of the handler flow and just fills the global web URLs.
                            loadUrlConfig();
                        } else if (loginCode.equals("2")) {//需要跳转到账号登录界面
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(context, PaymentCenterLogin.class);
                            //传入需要填充到手机号输入框的值
                            intent.putExtra("phone", "" + phoneEdit.getText().toString().trim());
                            context.startActivity(intent);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            finish();
                        } else {
                            if (isFloatLogin) {
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            }
                            String message = loginJsonResult.getString("message");
                            Message msg = null;
                            JSONObject json = new JSONObject();
                            json.put("login_state", "failed");
                            msg = new Message();
                            msg.what = 23;
                            Bundle bundle = new Bundle();
                            bundle.putString("loginError", json.toString());
                            bundle.putString("arg0", response.toString());
                            msg.setData(bundle);

                            mHandler.sendMessage(msg);
                            sendToastMessage(5, message);
                        }
                    }
                } catch (Exception e) {
                    debugInfo = e.toString();
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                    sendToastMessage(5, "登录失败,请检查网络稍后再试~");
                }
            }
        };

        RequestFactory.createRequestFactory().request(PaymentCenterCodeLogin.this, ApiPaths.LOGIN_URL, keys, values, callBack);
    }

    /**
     * Checks only that both fields are non-empty. Toast code 3 also resets loggingIn, though no
     * login has started at this point.
     */
    public final boolean validateInput() {
        if (phoneEdit.getText().toString().length() == 0) {
            sendToastMessage(3, "请输入手机号");
            return false;
        } else if (codeEdit.getText().toString().length() == 0) {
            sendToastMessage(3, "请输入验证码");
            return false;
        }
        return true;
    }


    /**
     * The what code decides how the handler treats the toast. 3 and 5 also end a login attempt,
     * while 1 and 1908 only close the loading dialog.
     */
    public final void sendToastMessage(int what, String msg) {

        Bundle bundle = new Bundle();
        bundle.putString("toast", msg);
        Message toastMsg = Message.obtain();
        toastMsg.what = what;
        toastMsg.setData(bundle);
        mHandler.sendMessage(toastMsg);

    }

    /**
     * Used with code 33, where the handler reads the "message" and "title" keys set here.
     */
    public final void sendMessageDialog(int what, String msg, String title) {

        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        bundle.putString("title", title);
        Message dialogMsg = Message.obtain();
        dialogMsg.what = what;
        dialogMsg.setData(bundle);
        mHandler.sendMessage(dialogMsg);

    }

    /**
     * Safe to call when nothing is showing. The field is always set back to null.
     */
    public final void dismissPopupDialog() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        popupDialog = null;
    }

    /**
     * Only one popup exists at a time, because any earlier one is dismissed before the new one is
     * created.
     */
    public final void showPopupDialog(final PaymentPopupDialog.PopupCallback callback) {
        dismissPopupDialog();
        popupDialog = new PaymentPopupDialog(this);
        popupDialog.setCallback(callback);
        popupDialog.show();
    }

    public Dialog dialog;

    /**
     * Builds a modal dialog that is 80% of the screen width in portrait and 60% in landscape. For
     * example, 1080 by 1920 gives 864 and 1920 by 1080 gives 1152. Back is swallowed and outside
     * taps are ignored, so the only way out is the button, which makes onDestroy end the process.
     */
    public final void showBadDialog(String message, String title) {
        View view = getLayoutInflater().inflate(ResUtil.getLayoutId("paycenter_login_baddialog"), null);
        badDialogButton = (Button) view.findViewById(ResUtil.getViewId("btn_paycenter_bad_dialog_button"));
        badDialogContent = (TextView) view.findViewById(ResUtil.getViewId("tv_paycenter_bad_dialog_content"));
        badDialogTitle = (TextView) view.findViewById(ResUtil.getViewId("tv_paycenter_bad_dialog_title"));
        badDialogTitle.setText(title);
        badDialogContent.setText(message);
        badDialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                exitOnDestroy = true;
                finish();
            }
        });
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        int screenWidth = PaymentScreenUtil.getScreenWidth(context);
        int screenHeight = PaymentScreenUtil.getScreenHeight(context);
        int dialogWidth = 0;
        if (screenHeight > screenWidth) {
            dialogWidth = (int) (screenWidth * 0.8);
        } else {
            dialogWidth = (int) (screenWidth * 0.6);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.y = 0;
        params.width = dialogWidth;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Dispatches on the identity of the clicked view against the bound fields. A view that matches
     * none of them does nothing.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == loginButton) {
                try {
                    // An exception from validation or from starting the login is reported as
                    // invalid input and is not rethrown.
                    if (validateInput()) {
                        startLogin();
                    }
                } catch (Exception e) {
                    sendToastMessage(3, "帐号或密码不合法，请重新输入");

                }
            } else if (view == userPassView) {
                Intent intent = new Intent(PaymentCenterCodeLogin.this, PaymentCenterLogin.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            } else if (view == titleLayout) {
                onBackPressed();
            } else if (view == questionView) {
                Intent intent = new Intent(PaymentCenterCodeLogin.this, PaymentCenterQuestion.class);
                startActivity(intent);
            } else if (view == sendCodeView) {
                //发送信息
                if (phoneEdit.getText().toString().length() == 0 || phoneEdit.getText().toString().length() != 11) {
                    sendToastMessage(1908, "请输入正确手机号");
                    return;
                }
                // The button is disabled until the countdown reaches zero, whatever the send
                // request returns.
                sendCodeView.setClickable(false);

                //开始倒计时
                mHandler.sendEmptyMessage(1907);
                //返回发送结果
                sendSmsCode();
            } else if (view == xieyiView) {
                openRechargeBrowser(xieyiUrl);
            } else if (view == privacyView) {
                openRechargeBrowser(privacyUrl);
            }
        }
    }


    /**
     * 发送验证码
     */
    public final void sendSmsCode() {

        final String[] keys = {
                "phone"
        };
        String[] values = {
                phoneEdit.getText().toString()
        };

        final ResponseCallBack responseCallBack = new ResponseCallBack() {

            @Override
            public void onSuccess(Object result) {
                try {
                    String responseStr = result.toString();
                    if (responseStr != null && !TextUtils.isEmpty(responseStr)) {

                        JSONObject json = new JSONObject(responseStr);

                        String msg = json.optString("message");
                        sendToastMessage(1908, msg);

                    }

                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                    sendToastMessage(1908, "请检查网络稍后重试~");
                }
            }

            @Override
            public void onFail(Object error) {
                sendToastMessage(1908, "请检查网络稍后重试~");
            }
        };

        RequestFactory.createRequestFactory().request(this, ApiPaths.SEND_CODE_URL, keys, values, responseCallBack);

    }

    /**
     * Opens the in-app browser with the given url. Both agreement links pass the same fixed title.
     */
    public final void openRechargeBrowser(String url) {

        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", "充值中心");
        intent.setClass(context, PaymentMiniBrowserActivity.class);
        this.startActivity(intent);

    }

    /**
     * Sends no parameters. On status "1" it reads both links from "data". A missing "data" makes
     * the next read throw, which is only logged and leaves both URLs null. A network failure is
     * ignored.
     */
    public final void fetchAgreementUrls() {
        final String[] keys = {};
        String values[] = {};


        final ResponseCallBack responseCallBack = new ResponseCallBack() {

            @Override
            public void onFail(Object result) {

            }

            @Override
            public void onSuccess(Object result) {
                try {
                    String responseStr = result.toString();
                    if (responseStr != null) {

                        JSONObject json = new JSONObject(responseStr);
                        //status 错误码，“1”是成功
                        String status = json.optString("xsta");
                        if (status.equals("1")) {
                            json = json.optJSONObject("data");
                            privacyUrl = json.optString("privacy_url");
                            xieyiUrl = json.optString("xieyi_url");
                        }

                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }
            }

        };
        RequestFactory.createRequestFactory().request(PaymentCenterCodeLogin.this, ApiPaths.AGREEMENT_URL, keys, values, responseCallBack);
    }


    public final void checkChannel() {
        //判断渠道
        String channel = PaymentDevice.getChanelFromXml(context);

        if (channel.equals("101359")) {

        } else if (channel.equals("101493")) {


        }

    }


    /**
     * Sends the "stopGame" action with device identifiers. Only a reply with status "33" acts, by
     * posting dialog 33 with the server's message and title. Other statuses and parse errors are
     * ignored, and a network failure posts toast 5.
     */
    public final void fetchServerConfig() {
        String imei = PaymentDevice.getImei(context);
        String mac = PaymentDevice.getWlanMacAddress(context);
        String version = PaymentDevice.getVersionCode(context);

        String[] keys = {
                "a",
                "ximei",
                "xpn",
                "xwifimac",
                "xversioncode",
                "token",
                "xequipment",
                "xappkey",
                "channelId",
                "cooperation",
                "xucenter",
        };
        String[] values = {
                "stopGame",
                imei,
                PaymentConstants.USER_TYPE,
                mac,
                version,
                "",
                "",
                PaymentConstants.MMY_APPKEY,
                PaymentDevice.getChanelFromXml(context),
                "0",
                "1.5.2"

        };
        RequestFactory.createRequestFactory().request(PaymentCenterCodeLogin.this, "https://pay.vendor-sdk.example/user/index.php", keys, values, new ResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    try {
                        String response = result.toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("xsta").equals("33")) {
                            sendMessageDialog(33, jsonObject.getString("message"), jsonObject.getString("title"));
                        }
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFail(Object error) {
                sendToastMessage(5, "请检查网络稍后重试~");
            }
        });
    }

    /**
     * 登录获取用户中心地址
     */
    public final void loadUrlConfig() {
        AccountFactory.createFactory(context).getUserCenterUrl(new ResponseCallBack() {
            @Override
            public void onFail(Object error) {
                PaymentLog.getInstance().d(error == null ? "getUcenterUrl response null" : error.toString());
            }
            @Override
            public void onSuccess(Object result) {
                JSONObject object = (JSONObject) result;
                try {
                    PaymentServerInterface.CHARGE_CENTER_WEB_URL = object.getString("pay");
                    PaymentServerInterface.USER_CENTER_WEB_URL = object.getString("wapUserCenter");
                } catch (JSONException e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }
            }

        });
    }

    /**
     * Asks the server whether real-name verification is forced for this uid. A force value of "1"
     * or "true" sets the flag, and any other value clears it. A status other than "1" or a missing
     * "data" leaves the flag as case 4 set it.
     */
    public final void checkVerification(String uid) {
        final String[] keys = {
                "uid",
                "xappkey"
        };
        String[] values = {
                uid,
                PaymentConstants.MMY_APPKEY
        };

        final ResponseCallBack responseCallBack = new ResponseCallBack() {

            @Override
            public void onSuccess(Object result) {
                try {
                    String responseStr = result.toString();
                    if (!TextUtils.isEmpty(responseStr)) {
                        boolean forceVerify = false;
                        JSONObject json = new JSONObject(responseStr);
                        String xsta = json.optString("xsta");
                        if ("1".equals(xsta)) {
                            JSONObject dataObj = json.optJSONObject("data");
                            if (dataObj != null) {
                                String forceStr = dataObj.optString("force");
                                if ("1".equals(forceStr) || "true".equals(forceStr)) {
                                    forceVerify = true;
                                } else {
                                    forceVerify = false;
                                }
                                SessionManager.getInstance(PaymentCenterCodeLogin.this.getApplicationContext()).setForceVerify(forceVerify);

                            }

                        } else {
                            Toast.makeText(PaymentCenterCodeLogin.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after a JSONException alike, and onFail does the same.
                // The verification screen therefore opens for every handled outcome, and this
                // screen then finishes.
                VerificationActivity.start(PaymentCenterCodeLogin.this);
                finish();
            }

            @Override
            public void onFail(Object error) {
                VerificationActivity.start(PaymentCenterCodeLogin.this);
                finish();
            }
        };

        RequestFactory.createRequestFactory().request(this, ApiPaths.FORCE_VERIFY_URL, keys, values, responseCallBack);

    }

    /*
     *  登录逻辑
     * */
    public final void startLogin() {
        if (!loggingIn) {
            loggingIn = true;
            loadingDialog = new LoadingDialog(PaymentCenterCodeLogin.this);
            loadingDialog.setMessage("正在登录..");
            loadingDialog.show();
            sendLoginRequest();
        } else {
            showPopupDialog(new PaymentPopupDialog.PopupCallback() {
                @Override
                public void onConfirm() {
                    loggingIn = false;
                    startLogin();
                }
            });
        }
    }

}
