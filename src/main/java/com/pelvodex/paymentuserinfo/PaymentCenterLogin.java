/*
 * Runs the account login screen of the payment flow. It reads a user name and password, or a
 * third-party authorization result, and posts an encrypted login request. It then turns the server
 * JSON into a UserBean, which it stores in the local account table and in the shared
 * PaymentConstants lists. Network callbacks never touch the UI directly: they post numbered
 * Messages to the static LoginHandler, which dismisses the loading dialog, fires the game's login
 * callbacks and shows toasts or dialogs. After a successful login or one-key registration, the
 * screen closes, either straight away or after the force-verification check opens
 * VerificationActivity.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.AccountStoreDb;
import com.pelvodex.ThirdPartyAuth;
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
import com.pelvodex.AccountListAdapter;
import com.pelvodex.SessionManager;
import com.pelvodex.ResUtil;
import com.pelvodex.TaskExecutor;
import com.pelvodex.DialogUtil;
import com.pelvodex.ParamEncryptor;
import com.pelvodex.AccountStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in public fields that the inner handler and listener classes read and
 * write, so they all share one instance's view references and login flags.
 */
public class PaymentCenterLogin extends ZeusBaseActivity {

	public Context context;

	public Button loginButton = null;

	public Button badDialogButton = null;

	public TextView badDialogTitle = null;

	public TextView badDialogContent = null;

	public RelativeLayout titleLayout = null;

	public TextView autoRegistTv = null;

	public TextView registTv;

	public TextView findPasswordTv = null;

	public EditText userNameEdit = null;

	public EditText passwordEdit = null;

	public ImageView userSelectIv = null;

	public ImageView userTypeIv = null;

	public PopupWindow userListPopup = null;
	public PopupWindow loginTypePopup;

	public ImageView showPasswordIv;

	/**
	 * Static, and replaced by initHandler on every onCreate, so postToast and every network
	 * callback send to the handler of the most recently created screen.
	 */
	public static LoginHandler handler;

	public TextView userTv;


	public Dialog badDialog;
	public String privacyUrl;
	public String xieyiUrl;

	public Button xksLoginButton;

	/**
	 * Set only by a successful one-key registration, to the returned user name.
	 */
	public String lastUname = null;
	/**
	 * Hold the values last read from the edit fields, or from the authorization result, and feed
	 * both checkInput and the request built in requestLogin.
	 */
	public String userName = "";
	public String password = "";

	/**
	 * Holds the text of the last exception or failure object; a long press on the title shows it,
	 * and the one-key-registration failure toast appends it.
	 */
	public String lastError = null;

	/**
	 * Set by startLogin and cleared only when message 23, 2, 3 or 5 is handled, or when the retry
	 * dialog is confirmed; while it is true, a new login attempt shows the retry dialog instead of
	 * sending a request.
	 */
	public boolean loggingIn;

	public PaymentPopupDialog retryDialog;
	public TextView titleTv;
	public TextView loginTypeTv;
	public TextView questionsTv;
	public TextView xieyiView;
	public TextView privacyView;
	public LinearLayout xksLoginLayout;

	public AccountListAdapter userAdapter = null;
	public ListView userListView = null;

	public LoadingDialog loadingDialog = null;

	public TextView gameCenterTv;

	/**
	 * Track whether the password is shown and whether each drop-down is open; each click flips the
	 * flag, and the flag decides which arrow image is set.
	 */
	public boolean passwordVisible = false;
	public boolean userListShown = false;
	public boolean typeListShown = false;

	// 判断是否是浮点上的登录
	public boolean floatLogin = false;

	/**
	 * Created once per instance in initHandler, and used by parseLoginResult to look up a stored
	 * user by hashed uid.
	 */
	public AccountStore accountStore = null;

	/**
	 * Set by readChannel before bindViews runs, so bindViews can show the login-type selector and
	 * switch to partner-account login.
	 */
	public boolean bankChannel = false;
	/**
	 * 0 is platform account, 1 is partner account (both chosen in showLoginTypeMenu), and 2 is set
	 * by readChannel, by the authorization result, or by a name that was marked earlier in
	 * SessionManager.
	 */
	public int loginType = 0; // 登录方式，作为 cooperation 参数上传

	public static Boolean exitOnDestroy = false; // 封停的弹窗标志

	/**
	 * 解析登录接口返回的结果
	 */
	public final Object parseLoginResult(Object obj) {
		// Returns a JSONObject whose loginCode is "failed" (with the server message) or "success"
		// (with the session fields), or returns null after posting toast 5 when the response is
		// null or any parse or storage step throws.
		try {
			if (obj != null) {
				Log.d("login()", "resovleResult: 1");
				JSONObject res = new JSONObject(obj.toString());
				String xsta = res.getString("xsta");
				JSONObject rc = new JSONObject();
				Log.d("login()", "resovleResult: 2" + xsta);
				// The outer xsta is a string; "0" marks a failure, and every other value is
				// handled as success.
				if (xsta.equals("0")) { /*登录失败*/
					Log.d("login()", "resovleResult: 3");
					String message = res.getString("message");
					rc.put("loginCode", "failed");
					rc.put("message", message);
				} else {/*登录成功*/
					Log.d("login()", "resovleResult: 4");
					// xinfo holds a JSON text inside a string field, so it is parsed a second
					// time; optString yields "" if the field is absent, and that makes this
					// constructor throw into the outer catch.
					JSONObject info = new JSONObject(res.optString("xinfo"));
					String uname = null, uid = null, session = null, token = null;
					String birthday;
					String real_name;
					String id_card;
					boolean is_tourist;
					String pi;
					String auth_state;
					String xuser_type;
					String phone = null;
					double maYiCoin = 0;
					boolean editPwd = false;
					Integer xvoucherBalance = null;
					boolean isAuthenticated = false;
					String avatar = null;
					uid = info.optString("xuid");
					uname = info.optString("xname");
					session = info.optString("xsession");
					avatar = info.optString("xavatar");
					token = info.optString("xtoken");
					phone = info.optString("xphone");
					isAuthenticated = info.optBoolean("isAuthenticated");
					birthday = info.optString("birthday");
					real_name = info.optString("real_name");
					id_card = info.optString("id_card");
					is_tourist = info.optBoolean("is_tourist");
					pi = info.optString("pi");
					auth_state = info.optString("auth_state");
					xuser_type = null;
					if (info.has("xuser_type")) {
						xuser_type = info.optString("xuser_type");
					}
					// optDouble returns NaN when coin is not numeric, and NaN >= 0 is false, so a
					// value such as "abc" leaves the bean's coin unset further down.
					maYiCoin = 0;
					if (info.has("coin")) {
						maYiCoin = info.optDouble("coin");
					}

					editPwd = false;
					if (info.has("xmodify_pass")) {
						String modStr = info.optString("xmodify_pass");
						editPwd = modStr.equals("1");
					}
					// optInt yields 0 for a missing field, so the bean gets the balance string "0"
					// in that case.
					xvoucherBalance = info.optInt("voucher_balance");

					UserBean user = new UserBean();
					user.setUid(uid);
					user.setPhone(phone);
					user.setAvator(avatar);
					user.setName(uname);
					user.setVoucherBalance(xvoucherBalance + "");
					// For third-party login (type 2) the server's xpass replaces the typed one,
					// and the user name is marked with "2" in SessionManager; requestLogin later
					// reads that mark to force type 2 for the same name.
					if (info.has("xpass") && loginType == 2) {
						user.setPass(info.getString("xpass"));
						SessionManager sessionManager = SessionManager.getInstance(context);
						sessionManager.putString(uname, "2");
					} else {
						user.setPass(password);
					}
					user.setLoginType("loginin");
					user.setSession(session);
					user.setToken(token);
					user.setUserType(xuser_type);
					user.setModify_password(editPwd);
					user.setLoginTime(TimeUtil.getCurrentTime());
					if (maYiCoin >= 0) {
						user.setMaYiCoin(String.valueOf(maYiCoin));
					}

					PaymentLog.getInstance().d("登录之后的uid:"+uid);
					// Made the current user before it is stored, so refreshUserFields fills the
					// fields from it on the next resume.
					PaymentConstants.NOW_LOGIN_USER = user;
					// 本地保存当前用户信息
					String sqlUid = UidHasher.hash(user.getUid());
					// The uid column is matched on the hashed uid, so lookups must hash with
					// UidHasher in the same way.
					UserBean dbUser = accountStore.queryUser("uid=?", new String[]{sqlUid});

					// An existing row counts only if its name is non-blank; otherwise the user
					// goes through the UserDataFactory insert path instead of an update.
					if(dbUser != null && dbUser.getName() != null && dbUser.getName().trim().length() > 0){
						accountStore.updateUser(user);
					} else {
						/* 数据库保存登录用户信息 */
						List<UserBean> users = new ArrayList<UserBean>();
						users.add(user);
						UserDataFactory.createDataControllerFactory(context).insertUser(users, 6);
					}

					// 更新游戏中存储的用户
					boolean hasUser = false;
					// Accounts are deduplicated by name: a new name is put at index 0, which
					// fillLastAccount treats as the most recent account, and a known name leaves
					// the list order unchanged.
					if (PaymentConstants.ALL_LOGIN_ACCOUNT != null && PaymentConstants.ALL_LOGIN_ACCOUNT.size() > 0) {
						for (int i = 0; i < PaymentConstants.ALL_LOGIN_ACCOUNT.size(); i++) {
							if (PaymentConstants.ALL_LOGIN_ACCOUNT.get(i).getName().equals(user.getName())) {
								hasUser = true;
							}
						}
						if (!hasUser) {
							PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, user);
						}
					} else {

						PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<UserBean>();
						PaymentConstants.ALL_LOGIN_ACCOUNT.add(user);
					}

					// These keys are the contract that requestLogin's success branch reads to
					// build the JSON handed to message 4.
					rc.put("loginCode", "success");
					rc.put("uname", uname);
					rc.put("uid", uid);
					rc.put("token", token);
					rc.put("session", session);
					rc.put("birthday", birthday);
					rc.put("isAuthenticated", isAuthenticated);
					rc.put("real_name", real_name);
					rc.put("id_card", id_card);
					rc.put("is_tourist", is_tourist);
					rc.put("pi", pi);
					rc.put("auth_state", auth_state);
				}
				return rc;
			} else {
				// A null response is reported as a network failure; message 5 also clears
				// loggingIn.
				postToast(5, "登录失败：请检查网络稍后重试~");
			}
		} catch (Exception ex) {
			PaymentLog.getInstance().E("AccountBiz", ex);
			postToast(5, "登录失败：请检查网络稍后重试~");
		}
		return null;
	}

	/**
	 * Turns the numbered messages from postToast, postDialogMessage and the login and registration
	 * callbacks into UI work on the thread that owns the handler.
	 */
	public class LoginHandler extends Handler {

		/**
		 * The no-argument Handler constructor binds to the looper of the constructing thread;
		 * initHandler runs in onCreate, so that is the main thread.
		 */
		public LoginHandler () {

			PaymentCenterLogin.this.getMainLooper();

		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			Toast toast = null;

			try {

				// Any exception in a branch is logged and swallowed, and then a toast built before
				// the throw is still shown.
				switch (msg.what) {

				// These cases fall through into case 8: they first clear loggingIn and, where
				// present, report the failure, and then use the shared toast handling.
				case 23:
				case 2:
				case 3:
				case 5:

					loggingIn = false;
					Bundle bundle = msg.getData();
					if (bundle != null) {

						String loginError = bundle.getString("loginError");
						String response = bundle.getString("arg0");

						// onLoginFail fires only for messages that carry both the loginError JSON
						// and the raw response, which only the message 23 posts from requestLogin
						// and autoRegister have; a plain postToast bundle skips it.
						if (!TextUtils.isEmpty(loginError) && !TextUtils.isEmpty(response)) {

							if (PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack() != null) {

								PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginFail(loginError, response);

							}

						}

					}

					// 继续显示 toast
				case 8:

					// Message 23 has no "toast" key, so it returns right after dismissing the
					// dialog; the toast text for a failed login comes in a separate message 5 or
					// 8.
					String message = msg.getData().getString("toast");

					if (loadingDialog != null && loadingDialog.isShowing()) {

						loadingDialog.dismiss();
						loadingDialog = null;

					}

					if (message == null) {

						return;

					}

					toast = Toast.makeText(PaymentCenterLogin.this, message, Toast.LENGTH_SHORT);

					break;

				case 7:

					if (loadingDialog != null && loadingDialog.isShowing()) {

						loadingDialog.dismiss();
						loadingDialog = null;

					}


					// Message 7 is a successful one-key registration; msg.obj is the JSON string
					// built in autoRegister, and its uid goes to the force-verification check.
					String loginString = msg.obj.toString();
					JSONObject login = new JSONObject(loginString);
					if (PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack() != null) {

						PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginSuccess(loginString);

					}

					Toast.makeText(PaymentCenterLogin.this, "一键注册成功!", Toast.LENGTH_SHORT).show();

					String guid = login.getString("uid");

					checkForceUpdate(guid);

					break;

				case 4:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					// Message 4 is a successful login; msg.obj is the JSON string built in
					// requestLogin's success branch.
					String loginResult = msg.obj.toString();
					JSONObject loginJson = null;
					try {
						loginJson = new JSONObject(loginResult);
					} catch (JSONException e) {
						e.printStackTrace();
					}


					// Cleared first, so a flag left from an earlier account cannot carry over when
					// checkForceUpdate is skipped.
					SessionManager.getInstance(getApplicationContext()).setForceVerify(false);
					if(loginJson != null){

						// 登录游戏后将登陆信息回调给游戏的方法
						if (PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack() != null) {

							PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginSuccess(loginResult);

						}

						// Unauthenticated users are routed through checkForceUpdate, which ends in
						// VerificationActivity; authenticated users close both login screens
						// straight away.
						boolean isAuthenticated = loginJson.optBoolean("isAuthenticated");
						if(!isAuthenticated){
							String uid = loginJson.optString("uid");
							checkForceUpdate(uid);
						} else {
							PaymentCenterLogin.this.finish();
							PaymentCenterCodeLogin.instance.finish();
						}
					} else {
						// If the result cannot be parsed, the game callback is skipped, but both
						// screens still close.
						PaymentCenterLogin.this.finish();
						PaymentCenterCodeLogin.instance.finish();
					}


					toast = Toast.makeText(PaymentCenterLogin.this, "登录成功!", Toast.LENGTH_SHORT);
					break;

				// Message 1 only dismisses the loading dialog and shows its toast text; unlike the
				// failure codes above, it leaves loggingIn unchanged.
				case 1:

					String error = msg.getData().getString("toast");
					if (loadingDialog != null && loadingDialog.isShowing()) {

						loadingDialog.dismiss();
						loadingDialog = null;

					}

					if (error == null) {
						return;
					}

					toast = Toast.makeText(PaymentCenterLogin.this, error, Toast.LENGTH_SHORT);

					break;

				case 10:

					// Message 10 copies the current password field value into the password box.
					passwordEdit.setText(password);

					PaymentLog.getInstance().d("密码已填入");

					break;

				case 11: // 设置用户帐号选择框

					// Message 11 rebuilds the account list from ALL_LOGIN_ACCOUNT, opens it under
					// the name box, and fills the fields with the first account.
					userAdapter = new AccountListAdapter(PaymentCenterLogin.this, PaymentConstants.ALL_LOGIN_ACCOUNT);
					userListView.setAdapter(userAdapter);
					userAdapter.notifyDataSetChanged();
					userListPopup.showAsDropDown(userNameEdit);
					// 在输入框中填入第一位用户
					fillLastAccount();
					break;

				case 12: // 点击了某一个用户的响应事件

					// Message 12 expects msg.obj to be a UserBean; it toggles the list flag back
					// so the next arrow click opens the list again.
					userListShown = !userListShown;
					UserBean user = (UserBean) msg.obj;

					userNameEdit.setText(user.getName());
					passwordEdit.setText(user.getPass());

					userListPopup.dismiss();
					userSelectIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_normal"));

					break;

				// Message 33 comes from fetchServerNotice and opens the blocking dialog with the
				// server's title and message.
				case 33:

					if (loadingDialog != null && loadingDialog.isShowing()) {

						loadingDialog.dismiss();
						loadingDialog = null;

					}

					String loginMsg = msg.getData().getString("message");
					String title = msg.getData().getString("title");

					showBadDialog(loginMsg, title);

					break;

				}

			} catch (Exception e) {

				PaymentLog.getInstance().E("PaymentCenterLogin", e);

			}

			// Branches that show their own toast or need none leave toast null and end here.
			if (toast == null) {

				return;

			}

			toast.show();

		}

	}

	/**
	 * Dispatches by comparing the clicked view against the bound fields, so one class serves every
	 * button, and bindViews creates a new instance for each view.
	 */
	public class ClickHandler implements View.OnClickListener {


		/**
		 * Builds a new popup each time it opens; each option sets loginType, flips typeListShown
		 * back and restores the arrow, so the next arrow click reopens the menu.
		 */
		public final void showLoginTypeMenu(final View v) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View popView = inflater.inflate(ResUtil.getLayoutId("paycenter_popupwindow_logintype"), null);
			loginTypePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			loginTypePopup.setOutsideTouchable(true);
			TextView partnerTypeTv = (TextView) popView.findViewById(ResUtil.getViewId("tv_logintye_one"));
			TextView platformTypeTv = (TextView) popView.findViewById(ResUtil.getViewId("tv_logintye_two"));
			partnerTypeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginTypeTv.setText("合作帐号");
					userNameEdit.setHint("合作方帐号登录");
					// Partner accounts are sent with cooperation value 1.
					loginType = 1;
					typeListShown = !typeListShown;
					userTypeIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_normal"));
					loginTypePopup.dismiss();

				}
			});
			platformTypeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginTypeTv.setText("平台帐号");
					userNameEdit.setHint("平台帐号登录");
					// Platform accounts are sent with cooperation value 0.
					loginType = 0;
					typeListShown = !typeListShown;
					userTypeIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_normal"));
					loginTypePopup.dismiss();
				}
			});
			loginTypePopup.showAsDropDown(v);
		}

		@Override
		public void onClick(View v) {

			// Both fields are read on every click, before dispatch, so they reflect the boxes even
			// for clicks that are not logins.
			userName = userNameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			if (v == loginButton) {
				/*执行常规的账号登录操作*/
				try {
					// checkInput posts its own toast when it rejects the input; the catch handles
					// the UnsupportedEncodingException it declares.
					if (checkInput()) {
						startLogin();
					}
				} catch (Exception e) {
					postToast(3, "帐号或密码不合法，请重新输入");
				}

			} else if (v == registTv) {
				/* 跳转到注册页面 */
				Intent intent = new Intent(PaymentCenterLogin.this, PaymentCenterRegist.class);
				// The flag tells the registration screen that it was opened from the floating
				// entry; this screen closes after starting it.
				if (floatLogin) {
					intent.putExtra("isFloatRegist", true);
				}
				startActivity(intent);
				PaymentCenterLogin.this.finish();
			} else if (v == autoRegistTv) {
				loadingDialog = new LoadingDialog(PaymentCenterLogin.this);
				loadingDialog.setMessage("正在一键注册..");
				loadingDialog.show();
				// The loading dialog shown here is dismissed by message 7, 8 or 23 posted from
				// autoRegister.
				autoRegister();
			} else if (v == titleLayout || v == userTv) {
				/* 点击关闭窗口 */
				PaymentCenterLogin.this.onBackPressed();
			} else if (v == showPasswordIv) {
				/* 点击后更改密码展示状态并显示 */
				passwordVisible = !passwordVisible;

				// Switching the input type between visible password and password hides or shows
				// the characters without changing the text.
				if (passwordVisible) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPasswordIv.setImageResource(ResUtil.getDrawableId("pay_display_password"));
				} else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPasswordIv.setImageResource(ResUtil.getDrawableId("pay_undisplay_password"));
				}

			} else if (v == userSelectIv) {
				userListShown = !userListShown;
				if (userListShown) {
					userSelectIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_click"));
					// The list opens only when more than one account is stored; with one or none,
					// only the arrow image flips.
					if (PaymentConstants.ALL_LOGIN_ACCOUNT.size() > 1) {
						userAdapter = new AccountListAdapter(PaymentCenterLogin.this, PaymentConstants.ALL_LOGIN_ACCOUNT);
						userListView = new ListView(PaymentCenterLogin.this);
						userListView.setBackgroundResource(ResUtil.getDrawableId("pay_login_user_select"));
						userListView.setDivider(null);
						userListView.setAdapter(userAdapter);
						// Sized and placed from the name box: a 400x60 box at screen (100,300)
						// gives a 420x480 popup drawn at (80,360), just below the box and shifted
						// 20 pixels left.
						userListPopup = new PopupWindow(userListView, userNameEdit.getWidth() + 20, userNameEdit.getHeight() * 8);
						int location[] = new int[2];
						userNameEdit.getLocationOnScreen(location);
						userListPopup.showAtLocation(userNameEdit, Gravity.NO_GRAVITY, location[0] - 20, location[1] + userNameEdit.getHeight());
					}
				} else {
					userSelectIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_normal"));
					// Closing before any popup was built only resets the arrow.
					if (userListPopup == null) {
						return;
					}
					userListPopup.dismiss();
				}
			} else if (v == userTypeIv) {
				typeListShown = !typeListShown;
				if (typeListShown) {
					userTypeIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_click"));
					// The menu is anchored under the login-type label, not under the arrow that
					// was clicked.
					showLoginTypeMenu(loginTypeTv);
				} else {
					userTypeIv.setImageResource(ResUtil.getDrawableId("pay_down_arrow_normal"));
					if (loginTypePopup == null) {
						return;
					}
					loginTypePopup.dismiss();
				}

			} else if (v == findPasswordTv) {

				Intent intent = new Intent(context, PaymentMiniBrowserActivity.class);
				intent.putExtra("url", "http://u.appmarket.example/m/?a=retrievepass&isapp=true");
				intent.putExtra("title", "找回密码");
				PaymentCenterLogin.this.startActivity(intent);

			} else if (v == questionsTv) {
				Intent intent = new Intent(PaymentCenterLogin.this, PaymentCenterQuestion.class);
				startActivity(intent);
			} else if (v == xksLoginButton) {
                // A null intent means no authorization screen is available and nothing happens;
                // the result arrives in onActivityResult under request code 10005.
                Intent intent = ThirdPartyAuth.getInstance().createAuthIntent(PaymentCenterLogin.this);
                if (intent != null) {
                    startActivityForResult(intent, 10005);
                }

            } else if (v == xieyiView) { //协议
				// Both URLs stay null until fetchPrivacyAgreement succeeds.
				openBrowser(xieyiUrl);
            } else if (v == privacyView) { //隐私
				openBrowser(privacyUrl);
			}
		}
	}

	/**
	 * Opens the in-app browser at the given URL with a fixed title.
	 */
	public final void openBrowser(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", "充值中心");
		intent.setClass(context, PaymentMiniBrowserActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the authorization request 10005: result 10001 shows a cancel toast, and
		// result 10000 with data logs in with the returned nickname as user name and memberid as
		// password.
		if (requestCode == 10005) {
			switch (resultCode) {
				case 10001: //取消
					Toast.makeText(PaymentCenterLogin.this, "取消授权", Toast.LENGTH_SHORT).show();
					break;
				case 10000: //成功
					// 返回授权信息
					if (data != null) {
						try {
							// This path sets loginType to 2 and calls startLogin directly, so
							// checkInput's length rules do not apply to the nickname.
							String authData = data.getExtras().getString("authData");
							JSONObject authDataJson = new JSONObject(authData);
							userName = authDataJson.getString("nickname");
							password = authDataJson.getString("memberid");
							loginType = 2;
							startLogin();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The success path returns before the superclass call; a malformed
						// authData is only printed.
						return;
					}
					break;
			}
		}
		// Other request codes, other result codes, and 10000 without data reach the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Log.e("PaymentLogin", "这是onBackPressed  finish了界面");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the handler must exist before network callbacks can post to it, and
		// readChannel must set bankChannel and loginType before bindViews reads them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		this.context = this;
		// On API 23 and above this asks for storage, phone-state and network-state permissions
		// with request code 1.
		checkPermissions();
		Intent intent = this.getIntent();
		floatLogin = intent.getBooleanExtra("isFloatLogin", false);
		// The flag is read before initHandler so that every callback can see whether the login
		// came from the floating entry.
		initHandler();
		setContentView(ResUtil.getLayoutId("paycenter_activity_login_new"));
		readChannel();
		bindViews();

		SessionManager.getInstance(this);
		// The notice query sends loginType as its cooperation value, so it runs after readChannel
		// has set it.
		fetchServerNotice();
		fetchPrivacyAgreement();
	}

	@Override
	public void onDestroy() {
		// The loading dialog is dismissed before the activity is torn down so its window is not
		// left attached.
		this.dismissLoadingDialog();
		super.onDestroy();
		// Set only by the blocking-dialog button, so the whole process exits after the screen that
		// showed that dialog is destroyed.
		if(exitOnDestroy){
			System.exit(0);
		}
	}

	@Override
	public void onResume() {
		// Fields are refilled on every resume, so returning from another screen shows the latest
		// current user or a phone number passed in.
		this.refreshUserFields();
		super.onResume();
	}

	/**
	 * 开始登录，若上一次登录尚未结束则弹出重试对话框
	 */
	public final void startLogin() {

		// A second call while a request is in flight does not send another request; it opens the
		// retry dialog.
		if (!loggingIn) {

			loggingIn = true;

			loadingDialog = new LoadingDialog(PaymentCenterLogin.this);
			loadingDialog.setMessage("正在登录..");
			loadingDialog.show();

			requestLogin();

		} else {
			// Confirming clears the flag and calls startLogin again, which then sends a fresh
			// request.
			showRetryDialog(new PaymentPopupDialog.PopupCallback() {
				@Override
				public void onConfirm() {
					loggingIn = false;
					startLogin();
				}
			});
		}

	}

	/**
	 * 防止快速重复点击弹出对话框
	 */
	public final void showRetryDialog(PaymentPopupDialog.PopupCallback callback) {

		// The loading dialog is closed first so the retry prompt is not shown behind it.
		dismissLoadingDialog();

		retryDialog = new PaymentPopupDialog(this);

		retryDialog.setCallback(callback);

		retryDialog.show();

	}

	/**
	 * 显示封停对话框
	 */
	public final void showBadDialog(String msg, String title) {
		// Builds the blocking dialog: it ignores outside touches and the back key, so its button,
		// which closes the screen and requests a process exit, is the only way out.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(ResUtil.getLayoutId("paycenter_login_baddialog"), null);
		badDialogButton = (Button) layout.findViewById(ResUtil.getViewId("btn_paycenter_bad_dialog_button"));
		badDialogContent = (TextView) layout.findViewById(ResUtil.getViewId("tv_paycenter_bad_dialog_content"));
		badDialogTitle = (TextView) layout.findViewById(ResUtil.getViewId("tv_paycenter_bad_dialog_title"));

		badDialogTitle.setText(title);
		badDialogContent.setText(msg);

		badDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				badDialog.dismiss();
				badDialog = null;
				// Read in onDestroy, which calls System.exit(0) once finish has destroyed the
				// screen.
				exitOnDestroy = true;
				PaymentCenterLogin.this.finish();
			}
		});

		// 加载dialog
		badDialog = new Dialog(PaymentCenterLogin.this);
		badDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		badDialog.setContentView(layout);

			int screenWidth = PaymentScreenUtil.getScreenWidth(context);
			int screenHeight = PaymentScreenUtil.getScreenHeight(context);

		// Portrait screens use 80% of the width and landscape 60%: 1080x1920 gives 864 pixels, and
		// 1920x1080 gives 1152.
		int dialogWidth = screenHeight > screenWidth?(int)(screenWidth * 0.8):(int)(screenWidth * 0.6);
		Window dialogWindow = badDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		lp.y = 0;// 设置Y轴坐标
		lp.width = dialogWidth;
		dialogWindow.setAttributes(lp);
		badDialog.setCanceledOnTouchOutside(false);
		badDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog , int keyCode , KeyEvent event) {
				// Consuming the back key keeps the dialog from being dismissed by it.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		badDialog.show();
	}

	/**
	 * Asks the server whether this uid must verify, and stores the answer in SessionManager; every
	 * outcome ends by opening VerificationActivity and closing both login screens.
	 */
	public final void checkForceUpdate(String uid) {
		// 查询是否需要强制验证
		String[] keys = new String[]{
				"uid",
				"xappkey",
		};
		String[] values = new String[]{
				uid,
				PaymentConstants.MMY_APPKEY,
		};
		// keys and values are parallel arrays: uid goes with the user id, and xappkey with the app
		// key.
		RequestFactory.createRequestFactory().request(this, ApiPaths.FORCE_VERIFY_URL, keys, values, new ResponseCallBack() {
			@Override
			public void onSuccess(Object result) {
				if(!TextUtils.isEmpty(result.toString())) {
					try {
						JSONObject object = new JSONObject(result.toString());
						// Only xsta "1" with a data object updates the flag; a force value of "1"
						// or "true" sets it, and any other value clears it.
						if ("1".equals(object.optString("xsta"))) {
							JSONObject data = object.optJSONObject("data");
							if (data != null) {
								String force = data.optString("force");
								boolean isForce = "1".equals(force) || "true".equals(force);
								SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
								sessionManager.setForceVerify(isForce);
							}
						} else {
							Toast.makeText(PaymentCenterLogin.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This runs even after a non-"1" status or a parse error, so verification opens
				// whatever the answer.
				VerificationActivity.start(PaymentCenterLogin.this);
				PaymentCenterLogin.this.finish();
				PaymentCenterCodeLogin.instance.finish();
			}

			@Override
			public void onFail(Object error) {
				// A failed request does not change the flag, which message 4 has already cleared.
				VerificationActivity.start(PaymentCenterLogin.this);
				PaymentCenterLogin.this.finish();
				PaymentCenterCodeLogin.instance.finish();
			}
		});
	}


	/**
	 * 获取隐私权和协议的url
	 */
	public final void fetchPrivacyAgreement(){
		// Sends an empty parameter list; on xsta "1" it stores the two URLs that openBrowser opens
		// from the agreement and privacy links.
		String[] keys = new String[]{
		};
		String[] values = new String[]{
		};
		RequestFactory.createRequestFactory().request(this, ApiPaths.AGREEMENT_URL, keys, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object result) {
				try {
					String ret = result.toString();
					if(ret != null) {

						JSONObject obj = new JSONObject(ret);
						// Any other status, or a failure, leaves both URLs as they were, null if
						// never set.
						if (obj.optString("xsta").equals("1")) {
							JSONObject data = obj.optJSONObject("data");
							privacyUrl = data.optString("privacy_url");
							xieyiUrl = data.optString("xieyi_url");
						}
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
				}
			}

			@Override
			public void onFail(Object error) {
			}

		});
	}


	/**
	 * 获取充值中心和用户中心的网页地址
	 */
	public final void fetchUserCenterUrl() {
		// Stores the charge-center and user-center web URLs in static fields; it is called only
		// after a successful login has been posted.
		AccountFactory accountFactory = AccountFactory.createFactory(context);
		accountFactory.getUserCenterUrl(new ResponseCallBack() {
			@Override
			public void onSuccess(Object response) {
				// The response is cast directly, so a non-JSONObject result throws outside the
				// try.
				JSONObject jsonObject = (JSONObject)response;
				try{
					PaymentServerInterface.CHARGE_CENTER_WEB_URL = jsonObject.getString("pay");
					PaymentServerInterface.USER_CENTER_WEB_URL = jsonObject.getString("wapUserCenter");
				}catch(JSONException e){
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
				}
			}

			@Override
			public void onFail(Object error) {
				PaymentLog.getInstance().d(error == null ? "getUcenterUrl response null" : error.toString());
			}
		});
	}

	/**
	 * 校验一下服务器的一些通知
	 */
	public final void fetchServerNotice(){
		// Sends the "stopGame" query with the same device fields as the login request; a status of
		// "33" opens the blocking dialog through message 33.
		String imei=PaymentDevice.getImei(context);
		String wlanMac=PaymentDevice.getWlanMacAddress(context);
		String versionCode=PaymentDevice.getVersionCode(context);
		
        String[] keys=new String[]{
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
	    		"xucenter"
    		};

		// Each value sits at the index of its key: the blank token and equipment entries line up
		// with "token" and "xequipment", and loginType with "cooperation".
		String[] values=new String[]{
				"stopGame",
				imei,
				PaymentConstants.USER_TYPE,
				wlanMac,
				versionCode,
				"",
				"",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context),
				String.valueOf(loginType),
				"1.5.2"
		};
		RequestFactory factory=RequestFactory.createRequestFactory();

		factory.request(this, "http://pay.appmarket.example/user/index.php", keys, values,new ResponseCallBack(){


            @Override
            public void onSuccess(Object result) {

            	try{

            		if(result!=null){

						JSONObject res = new JSONObject(result.toString());
						// Other statuses are ignored; a missing xsta throws and is only logged.
						if (res.getString("xsta").equals("33")){
							postDialogMessage(33,res.getString("message"),res.getString("title"));
						}

                	}

			    }catch(Exception ex){
					PaymentLog.getInstance().E("PaymentCenterLogin", ex);
				}

            }

            @Override
            public void onFail(Object error) {
            	
            	// Code 5 also clears loggingIn in the handler.
            	postToast(5,"请检查网络稍后重试~");
            	
            }

        });
		
	}

	/**
	 * 向主线程发送toast事件
	 */
	public final void postToast(int type, String message) {

		// The message code picks the handler branch: 3 and 5 also clear loggingIn, 8 only shows
		// the toast, and 1 shows it without touching the flag.
		Bundle bundle = new Bundle();

		bundle.putString("toast", message);

		Message msg = Message.obtain();

		msg.what = type;

		msg.setData(bundle);

		handler.sendMessage(msg);

	}

	/**
	 * 向主线程发送弹出事件
	 */
	public final void postDialogMessage(int type, String message, String title) {

		// Only case 33 reads the message and title keys.
		Bundle bundle = new Bundle();

		bundle.putString("message", message);

		bundle.putString("title", title);

		Message msg = Message.obtain();

		msg.what = type;

		msg.setData(bundle);

		handler.sendMessage(msg);

	}

	/**
	 * 初始化主线程的handler
	 */
	public final void initHandler() {
		
		// 加入消息机制
		handler = new LoginHandler();

		// 实例化本地帐号存储对象
		if (accountStore == null) {

			// The account store is kept across repeated calls, while the static handler is
			// replaced every time.
			accountStore = new AccountStoreDb(this);

		}

	}

	/**
	 * 根据控件的ID获取相应控件的方法
	 */
	public final void bindViews() {

		// Views are bound in order inside one try, so if a lookup returns a view of another type,
		// or null where a listener is set, the remaining views are not bound and the error is only
		// logged.
		try {

			autoRegistTv = (TextView) findViewById(ResUtil.getViewId("tv_login_autoregist"));

			loginButton = (Button) findViewById(ResUtil.getViewId("btn_login_login"));

			titleLayout = (RelativeLayout) findViewById(ResUtil.getViewId("la_usercenter_title_login"));

			userTv = (TextView) findViewById(ResUtil.getViewId("userTv"));

			registTv = (TextView) findViewById(ResUtil.getViewId("tv_login_regist"));

			showPasswordIv = (ImageView) findViewById(ResUtil.getViewId("iv_login_display_pass"));

			userSelectIv = (ImageView) findViewById(ResUtil.getViewId("iv_login_user_show_popwindow"));

			userTypeIv = (ImageView) findViewById(ResUtil.getViewId("iv_login_user_type"));
			loginTypeTv = (TextView) findViewById(ResUtil.getViewId("tv_login_type"));

			userNameEdit = (EditText) findViewById(ResUtil.getViewId("et_login_user_name"));

			passwordEdit = (EditText) findViewById(ResUtil.getViewId("et_login_password"));
			titleTv = (TextView) findViewById(ResUtil.getViewId("tv_top_title_login_new"));

			findPasswordTv = (TextView) findViewById(ResUtil.getViewId("tv_login_find_password"));
			questionsTv = (TextView) findViewById(ResUtil.getViewId("tv_questions"));
			// Every clickable view gets its own ClickHandler; they share state only through the
			// activity fields.
			questionsTv.setOnClickListener(new ClickHandler());
			xieyiView = (TextView) findViewById(ResUtil.getViewId("xieyiIv"));
			xieyiView.setOnClickListener(new ClickHandler());
			privacyView = (TextView) findViewById(ResUtil.getViewId("privacyIv"));
			privacyView.setOnClickListener(new ClickHandler());

			gameCenterTv= (TextView) findViewById(ResUtil.getViewId("tv_gamecenter"));

			// A bank channel starts in partner-account mode with the type selector visible.
			if (bankChannel) {
				userTypeIv.setVisibility(View.VISIBLE);
				loginTypeTv.setText("合作帐号");
				userNameEdit.setHint("合作方帐号");
				loginType = 1;
			}

			xksLoginLayout = (LinearLayout) findViewById(ResUtil.getViewId("la_xks_login"));
			xksLoginButton = (Button) findViewById(ResUtil.getViewId("btn_xks_login"));
            xksLoginButton.setOnClickListener(new ClickHandler());
            // A channel that readChannel set to type 2 shows the authorization login block.
            if(loginType == 2){
                xksLoginLayout.setVisibility(View.VISIBLE);
            }

			// The find-password link is shown or hidden by a global switch.
			if(!PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE){
				findPasswordTv.setVisibility(View.GONE);
			}else{
				findPasswordTv.setVisibility(View.VISIBLE);
			}

			showPasswordIv.setOnClickListener(new ClickHandler());

			userSelectIv.setOnClickListener(new ClickHandler());

			userTypeIv.setOnClickListener(new ClickHandler());

			loginButton.setOnClickListener(new ClickHandler());

			titleLayout.setOnClickListener(new ClickHandler());

			userTv.setOnClickListener(new ClickHandler());

			registTv.setOnClickListener(new ClickHandler());

			autoRegistTv.setOnClickListener(new ClickHandler());

			findPasswordTv.setOnClickListener(new ClickHandler());

			passwordEdit.setOnEditorActionListener(new EditorActionHandler());

			// A long press on the title shows the last recorded error, if there is one, and
			// returns false so the press is not consumed.
			titleTv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(lastError!=null){
						DialogUtil.showMessage(PaymentCenterLogin.this,lastError);
					}
					return false;
				}
			});


			gameCenterTv.setOnLongClickListener(new View.OnLongClickListener() {


				@Override
				public boolean onLongClick(View v) {
					// Builds a version line, adding only the non-empty channel ids, e.g.
					// "版本:N-C,channel:X,ad:Y" when the market channel is empty, and shows it in a
					// dialog.
					Runnable task = new Runnable() {
						@Override
						public void run() {

							String chanelId = PaymentDevice.getChanelFromXml(context);
							String adChannel = PaymentDevice.getAdChannel(context);
							String myChannel = PaymentDevice.getMarketChannel(context);
							String buildInfo = "版本:" + PaymentConstants.SDK_VERSIONNAME + "-" + PaymentConstants.SDK_VERSIONCODE;
							if(chanelId!=null && !chanelId.equals("")){
								buildInfo = buildInfo + ",channel:" + chanelId;
							}
							if(myChannel!=null && !myChannel.equals("")){
								buildInfo = buildInfo + ",my:" + myChannel;
							}
							if(adChannel!=null && !adChannel.equals("")){
								buildInfo = buildInfo + ",ad:" + adChannel;
							}
							DialogUtil.showMessage(PaymentCenterLogin.this,buildInfo);
						}
					};
					// The text is built on the TaskExecutor, not on the click thread.
					TaskExecutor.getInstance().execute(task);
					return false;
				}
			});

		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterLogin", e);
		}

	}

	/**
	 * Fills both boxes from index 0 of ALL_LOGIN_ACCOUNT, where parseLoginResult puts new
	 * accounts; a null or empty list leaves the boxes unchanged.
	 */
	public final void fillLastAccount() {
		if (PaymentConstants.ALL_LOGIN_ACCOUNT == null || PaymentConstants.ALL_LOGIN_ACCOUNT.isEmpty()) {
			return;
		}
		UserBean userBean = PaymentConstants.ALL_LOGIN_ACCOUNT.get(0);
		if (userBean != null) {
			userNameEdit.setText(userBean.getName());
			passwordEdit.setText(userBean.getPass());
		}
	}

	/**
	 * Also called from showRetryDialog and onDestroy; the field is nulled even when the dialog is
	 * not showing.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {

			loadingDialog.dismiss();

		}
		loadingDialog = null;
	}

	/**
	 * 显示上次登录的用户帐号和密码
	 */
	public final void refreshUserFields() {

		// The current user takes priority over the stored list, and a phone extra from the intent
		// overrides both and clears the password.
		try {

			if (!TextUtils.isEmpty(PaymentConstants.MMY_APP_NAME)) {
				titleTv.setText("登录  "+PaymentConstants.MMY_APP_NAME);
			}

			// This path also sets userName and password, while fillLastAccount sets only the
			// boxes.
			if (PaymentConstants.NOW_LOGIN_USER != null) { // 初始化显示上次登录的用户信息

				userName = PaymentConstants.NOW_LOGIN_USER.getName();
				password = PaymentConstants.NOW_LOGIN_USER.getPass();

				userNameEdit.setText(userName);
				passwordEdit.setText(password);

			} else {
				fillLastAccount();

			}
			if (getIntent().hasExtra("phone")) { // 验证码登录转来的手机号或刚注册的帐号
				userNameEdit.setText(getIntent().getStringExtra("phone"));
				passwordEdit.setText("");
				// The extra is removed so a later onResume does not refill the phone number over
				// what the user has typed.
				getIntent().removeExtra("phone");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterLogin", e);

		}

	}

	/**
	 * 输入数据校验
	 */
	public final boolean checkInput() throws UnsupportedEncodingException {
		// Length is counted in GBK bytes, where an ASCII letter takes 1 byte and a common Chinese
		// character takes 2, so "ab" (2 bytes) is accepted, a single ASCII letter is rejected, and
		// at most 8 Chinese characters (16 bytes) fit.
		byte[] nameBytes = userName.getBytes("GBK");
		String message = null;
		boolean result = true;
		if (nameBytes.length == 0) {
			result = false;
			message = "用户名不能为空";
		} else if (nameBytes.length < 2 || nameBytes.length > 16) {
			result = false;
			message = "用户名长度应为3-15个字节";
		} else if (password.length() == 0) {
			result = false;
			message = "你忘了填写密码";
		}
		// Toast code 3 also clears loggingIn in the handler.
		if (!result) {
			postToast(3, message);
		}
		return result;
	}
	/**
	 * Posts the login request with device fields and the encrypted credentials; success goes
	 * through parseLoginResult and message 4, and failure through message 23 followed by toast 5.
	 */
	public final void requestLogin() {

		String imei = PaymentDevice.getImei(context);
		String wlanMac = PaymentDevice.getWlanMacAddress(context);
		String versionCode = PaymentDevice.getVersionCode(context);

		// A name that an earlier third-party login marked with "2" forces type 2 even after a
		// platform login was chosen; any other stored value leaves loginType as it is.
		if (SessionManager.getInstance(context).getString(userName,"0").equals("2")) {
			loginType = 2;
		}

		// The key order must match the values array below, index by index: key 9 "cooperation" is
		// paired with loginType, and key 10 "userinfo" with the encrypted credentials.
		String[] keys = new String[]{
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
				"userinfo",
		};

		//生成用户登录json字符串
		Map<String,String> map = new HashMap<>();
		map.put("xname", userName);
		map.put("xpass", password);
		JSONObject json = new JSONObject(map);
		// Name and password travel only inside this encrypted JSON, not as separate fields.
		String userinfo = ParamEncryptor.encrypt(json.toString());

		String[] values = new String[]{
				"login",
				imei,
				PaymentConstants.USER_TYPE,
				wlanMac,
				versionCode,
				"",
				"",
				PaymentConstants.MMY_APPKEY,
				PaymentDevice.getChanelFromXml(context),
				String.valueOf(loginType),
				userinfo,
		};

		RequestFactory factory = RequestFactory.createRequestFactory();
		factory.request(this, ApiPaths.LOGIN_URL, keys, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object response) {
				try {
					// A null result means parseLoginResult has already posted its failure toast,
					// so nothing more happens.
					Object obj = parseLoginResult(response);
					if (obj != null) {
						JSONObject results = (JSONObject) obj;
						// Trimmed before the compare, matching the "success" code set in
						// parseLoginResult.
						if (results.optString("loginCode").trim().equals("success")) {
							// The float flag is set on success and on both failure paths, so any
							// outcome of a floating-entry login sets it.
							if (floatLogin) {
								// 回调悬浮球
								PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
							}
							String uname = null, uid = null, session = null, token = null;
							String birthday;
							String real_name;
							String id_card;
							boolean is_tourist;
							String pi;
							String auth_state;
							uname = results.optString("uname");
							try {

								uid = results.optString("uid");
								token = results.optString("token");
								session = results.optString("session");
								boolean isAuthenticated = results.optBoolean("isAuthenticated");
								birthday = results.optString("birthday");
								real_name = results.optString("real_name");
								id_card = results.optString("id_card");
								is_tourist = results.optBoolean("is_tourist");
								pi = results.optString("pi");
								auth_state = results.optString("auth_state");
								String gid = null;
								if (!results.isNull("gid")) {
									gid = results.getString("gid");
								}
								JSONObject json = new JSONObject();
								json.put("login_state", "success");
								json.put("uname", uname);
								if (gid != null && !gid.equals("")) {
									json.put("uid", gid);
								} else {
									json.put("uid", uid);
								}
								json.put("token", token);
								json.put("session", session);
								json.put("isAuthenticated", isAuthenticated);
								json.put("birthday", birthday);
								json.put("real_name", real_name);
								json.put("id_card", id_card);
								json.put("is_tourist", is_tourist);
								json.put("pi", pi);
								json.put("auth_state", auth_state);
								// The JSON is passed as msg.obj, where case 4 parses it and hands
								// the raw string to onLoginSuccess.
								Message msg = Message.obtain();
								msg.what = 4;
								msg.obj = json.toString();
								handler.sendMessage(msg);
							} catch (Exception e) {
								lastError = e.toString();
								PaymentLog.getInstance().E("PaymentCenterLogin", e);
								postToast(5, "登录失败,请检查网络稍后再试~");
								return;
							}
							// Runs after message 4 is queued and only if building it did not
							// throw.
							fetchUserCenterUrl();
						} else {
							if (floatLogin) {
								// 回调悬浮球
								PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
							}
							// Server rejection: message 23 reports to onLoginFail with the raw
							// response, and then toast 5 shows the server's message and clears
							// loggingIn.
							String message = results.getString("message");

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("login_state", "failed");
							Message msg = new Message();
							// Message 23 itself carries no toast text, so it returns early after
							// clearing loggingIn and calling onLoginFail.
							msg.what = 23;
							Bundle bundle = new Bundle();
							bundle.putString("loginError", jsonObject.toString());
							bundle.putString("arg0", response.toString());
							msg.setData(bundle);
							handler.sendMessage(msg);

							postToast(5, message);
						}
					}

				} catch (Exception e) {
					lastError = e.toString();
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
					postToast(5, "登录失败,请检查网络稍后再试~");

				}
			}

			@Override
			public void onFail(Object error) {
				// Transport failure: the error text is saved, onLoginFail gets the raw error
				// through message 23, and toast 5 shows a fixed network message.
				if (floatLogin) {
					// 回调悬浮球
					PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
				}
				if (error != null) {
					lastError = error.toString();
				}

				try {
					JSONObject json = new JSONObject();

					json.put("login_state", "failed");


					Message msg = new Message();
					msg.what = 23;
					Bundle bundle = new Bundle();
					bundle.putString("loginError", json.toString());
					bundle.putString("arg0", String.valueOf(error));
					msg.setData(bundle);
					handler.sendMessage(msg);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Always posted, even if building message 23 failed.
				postToast(5, "登录失败：请检查网络稍后重试~");
			}

		});

	}

	/**
	 * 自动注册请求提交
	 */
	public final void autoRegister() {

		// Requests a one-key account; success posts message 7 and stores the auto user type, and
		// failure posts message 23 plus toast 8 with the reason.
		AccountFactory accountFactory = AccountFactory.createFactory(this);

		accountFactory.autoRegist(new ResponseCallBack() {
			@Override
			public void onSuccess(Object response) {
				try {
					JSONObject results = (JSONObject) response;
					// The response is cast directly to JSONObject; a missing field or a wrong type
					// lands in the catch below with a network-failure toast.
					if (results.getString("autoRegistCode").trim().equals("success")) {

						if (floatLogin) {
							// 回调悬浮球
							PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
						}

						lastUname = results.getString("uname");
						String uid = results.getString("uid");
						String token = results.getString("token");
						String session = results.getString("session");


						JSONObject json = new JSONObject();
						json.put("login_state", "success");
						json.put("uname", lastUname);
						json.put("uid", uid);
						json.put("token", token);
						json.put("session", session);

						Message msg = Message.obtain();
						// Message 7 closes the loading dialog, reports success to the game, and
						// starts the force-verification check with this uid.
						msg.what = 7;
						msg.obj = json.toString();
						handler.sendMessage(msg);

							// Stored after the message is queued, but on the same callback, before
							// the handler runs.
							SessionManager.getInstance(context).putString("user_type", UserBean.USER_TYPE_AUTO);

					} else {
						if (floatLogin) {
							// 回调悬浮球
							PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
						}
						JSONObject loginError = new JSONObject();
						loginError.put("login_state", "failed");
						String error = results.getString("message");
						loginError.put("error", error);
						Message msg = new Message();
						// Unlike the login failure, the error JSON here also carries the server
						// message under "error".
						msg.what = 23;
						Bundle bundle = new Bundle();
						bundle.putString("loginError", loginError.toString());
						bundle.putString("arg0", response.toString());
						msg.setData(bundle);
						handler.sendMessage(msg);
						// Code 8 shows the toast without touching loggingIn, since no login is in
						// progress.
						postToast(8, "注册失败：" + error);
					}
				} catch (Exception e) {
					lastError = e.toString();
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
					postToast(8, "注册失败,请检查网络稍后再试");
				}
			}

			@Override
			public void onFail(Object error) {
				if (floatLogin) {
					// 回调悬浮球
					PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
				}
				if (error != null) {
					lastError = error.toString();
				}

				try {
					JSONObject json = new JSONObject();

					json.put("login_state", "failed");


					Message msg = new Message();
					msg.what = 23;
					Bundle bundle = new Bundle();
					bundle.putString("loginError", json.toString());
					bundle.putString("arg0", String.valueOf(error));
					msg.setData(bundle);
					handler.sendMessage(msg);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				// lastError keeps its earlier text when error is null, so the toast can show a
				// message from a previous failure.
				postToast(8, "一键注册失败：" + lastError);
			}
		});
	}

	/**
	 * Pressing the Done action on the password keyboard runs the same checks and login as the
	 * login button.
	 */
	public class EditorActionHandler implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				userName = userNameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				try {
					if (checkInput()) {
						startLogin();
					}
				} catch (Exception e) {
					postToast(3, "帐号或密码不合法，请重新输入");
				}
			}
			// Returns true for every action, so the keyboard action is consumed even when it is
			// not Done.
			return true;
		}

	}

	/**
	 * Compares the configured channel id with two literal values: the first turns on partner mode
	 * through bankChannel, and the second forces loginType 2; any other id changes nothing.
	 */
	public final void readChannel() {
		String chanelId = PaymentDevice.getChanelFromXml(context);
		if (chanelId.equals("101359")) {
			bankChannel = true;
		}
		if(chanelId.equals("101493")){
			loginType = 2;
		}
	}

	/**
	 * Below API 23 nothing is requested here, since those permissions are granted at install time.
	 */
	public final void checkPermissions(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE}, 1);
		}
	}
}
