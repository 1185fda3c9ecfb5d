/*
 * Shows a floating icon in an overlay window and turns its taps into the menu's actions. The
 * constructor inflates the layout, finds its views by resource name through ResUtil, and makes
 * this object the click handler for the icon and both menu entries. show and hide add and remove
 * the view, and isShowing stops them from adding it twice or removing a view that is not attached.
 * Logout clears the current user, tells the game through the logout callback and opens the code
 * login screen.
 */
package com.pelvodex;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import org.json.JSONObject;

/**
 * 悬浮球：点击展开菜单（用户中心、注销）
 */
public class PaymentFloat implements PaymentFloatInteface, View.OnClickListener {
	public Context context;
	public View floatView;
	public View iconView;
	public View menuView;
	public View userCenterView;
	public View logoutView;
	public boolean isShowing = false;

	public PaymentFloat(Context context) {
		this.context = context;
		floatView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("paycenter_float"), null);
		iconView = floatView.findViewById(ResUtil.getViewId("iv_paycenter_float"));
		menuView = floatView.findViewById(ResUtil.getViewId("la_paycenter_float_menu"));
		userCenterView = floatView.findViewById(ResUtil.getViewId("tv_paycenter_float_usercenter"));
		logoutView = floatView.findViewById(ResUtil.getViewId("tv_paycenter_float_logout"));
		iconView.setOnClickListener(this);
		userCenterView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
	}

	public WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void show() {
		// Without overlay permission, the float is not shown at all.
		if (isShowing || !PaymentCenterInstance.commonROMPermissionCheck(context)) {
			return;
		}
		// From Android O, apps must use TYPE_APPLICATION_OVERLAY for such windows; older versions
		// use TYPE_PHONE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		getWindowManager().addView(floatView, params);
		isShowing = true;
	}

	@Override
	public void hide() {
		// removeView throws for a view that isn't attached, hence the isShowing check.
		if (isShowing) {
			getWindowManager().removeView(floatView);
			isShowing = false;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == iconView) {
			menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		// Any menu entry closes the menu before acting.
		menuView.setVisibility(View.GONE);
		Intent intent;
		if (view == userCenterView) {
			intent = new Intent(context, PaymentMiniBrowserActivity.class);
			intent.putExtra("url", PaymentServerInterface.USER_CENTER_WEB_URL);
			intent.putExtra("title", "用户中心");
		} else {
			// Logs out before opening the code login screen, which is marked with isFloatLogin.
			logout();
			intent = new Intent(context, PaymentCenterCodeLogin.class);
			intent.putExtra("isFloatLogin", true);
		}
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 注销当前账号，并通知游戏
	 */
	public void logout() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		ILogoutCallback callback = PaymentCenterInstance.getInstance(context).getLogoutCallback();
		if (user == null) {
			if (callback != null) {
				callback.onLogoutFail("当前没有登录的账号");
			}
			return;
		}
		user.cleanUser(context, user);
		// The global current user is cleared before the game is told, so the callback already sees
		// no user logged in.
		PaymentConstants.NOW_LOGIN_USER = null;
		try {
			JSONObject json = new JSONObject();
			// The game receives a JSON object such as
			// {"loginOutCode":"success","uid":...,"uname":...}. A JSON error is logged, and no
			// callback follows.
			json.put("loginOutCode", "success");
			json.put("uid", user.getUid());
			json.put("uname", user.getName());
			if (callback != null) {
				callback.onLogoutSuccess(json.toString());
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentFloat", e);
		}
	}
}
