/*
 * Serves as the shared entry point of the payment SDK. getInstance keeps the latest Context in a
 * static field and builds one object, whose setters hold the login, logout, trade, jurisdiction,
 * init and verification callbacks that other screens read back. initial must follow getInstance:
 * it stores the app key and name, caches the package MD5 per version code, starts the statistics,
 * update-check and forum requests, and queues the channel-file write before reporting to the init
 * callback. The update-check response sets the static update flags and either posts a download
 * start to the main thread or reports activation; finish releases the download state.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.pelvodex.down.service.DownService;
import com.pelvodex.PaymentFloat;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.FindUserDataListener;
import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.IVerificationCallback;
import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.business.JurisdictionCallback;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PatchUtils;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentuserinfo.JurisdictionActivity;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.FileHelper;
import com.pelvodex.ResUtil;
import com.pelvodex.PreferenceHelper;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PaymentCenterInstance {
	public static PaymentCenterInstance instance = null;
	/**
	 * Overwritten on every getInstance call, so static helpers and anonymous callbacks below use
	 * whichever Context was passed most recently.
	 */
	public static Context context;
	public static PaymentSharedPerferenceUtil sharedUtil;
	public String update_url = null;
	/**
	 * Set to true when the server answers is_update "1"; reset to false on every failure path, on
	 * the no-update path and by countActivation.
	 */
	public static boolean isCanUpdate = false;
	/**
	 * True from the moment an update request is sent; cleared on failure, on no-update, on a
	 * missing URL and by countActivation, but left true once a download is started.
	 */
	public static boolean isCheckUpdate = false;
	public static MainHandler mHandler;
	public static DownService downService = null;
	public ILoginCallback loginCallBack = null;
	public JurisdictionCallback jurisdictionCallback = null;
	public ITradeCallback tradeCallback = null;
	public InitCallBack initCallBack;
	public ILogoutCallback logoutCallback = null;
	public JSONObject updateJson = null;
	public String updateFileSize;

	public IVerificationCallback verificationCallback;

	public boolean isSucceed;

	public Dialog permissonDialog;

	/**
	 * Built on the Context's main looper, so runnables posted from network callbacks run on the UI
	 * thread; messages with what == 1 are dropped and every other message goes to the default
	 * Handler handling.
	 */
	public class MainHandler extends Handler {
		public MainHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * 单例模式
	 */
	public PaymentCenterInstance(Context context) {
		// The handler and sharedUtil are created here once, so they stay tied to the Context given
		// on the first getInstance call.
		mHandler = new MainHandler(context);
		// Reads the static context, not the parameter; getInstance assigns that field just before
		// constructing, so both refer to the same object on that path.
		sharedUtil = PaymentSharedPerferenceUtil.getInstance(PaymentCenterInstance.context);
	}

	/**
	 * ResUtil.init and the static context update run on every call, even when the instance already
	 * exists; the instance is built on the first call.
	 */
	public static PaymentCenterInstance getInstance(Context context) {
		ResUtil.init(context);
		PaymentCenterInstance.context = context;
		if (instance == null) {
			instance = new PaymentCenterInstance(context);
		}
		return instance;
	}

	public JurisdictionCallback getJurisdictionCallback() {
		if (jurisdictionCallback != null) {
			return jurisdictionCallback;
		}
		return null;
	}

	public ILoginCallback getLoginCallBack() {
		if (loginCallBack != null) {
			return loginCallBack;
		}
		return null;
	}

	public ITradeCallback getTradeCallback() {
		if (tradeCallback != null) {
			return tradeCallback;
		}
		return null;
	}

	public ILogoutCallback getLogoutCallback() {
		if (logoutCallback != null) {
			return logoutCallback;
		}
		return null;
	}

	/**
	 * Exceptions from the factory or the lookup are logged and swallowed, in which case the
	 * listener may never hear back.
	 */
	private void findUserData(FindUserDataListener listener) {
		try {
			UserDataFactory.createDataControllerFactory(context).findUserData(listener);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}

	/**
	 * 上报升级统计
	 */
	private void updateStatistics() {
		// Both outcomes are logged; null responses are ignored.
		AccountFactory.createFactory(context).updateStatistics(context, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					String response = object.toString();
					PaymentLog.getInstance().i("统计升级成功率:" + response);
				}
			}

			@Override
			public void onFail(Object object) {
				if (object != null) {
					String response = object.toString();
					PaymentLog.getInstance().i("统计升级成功率:" + response);
				}
			}
		});
	}

	private PaymentPayContro getPayApi() {
		return PaymentPayContro.getInstance();
	}

	/**
	 * 获得用户中心API控制器，并获取公告。
	 */
	public PaymentUsercenterContro getUsercenterApi(Context context) {
		// The announcement request is sent on every call, not just the first.
		PaymentUsercenterContro paymentUsercenterContro = PaymentUsercenterContro.getInstance(context);
		paymentUsercenterContro.getAnnouncement();
		return paymentUsercenterContro;
	}

	public String getUpdateUrl() {
		return update_url;
	}

	/**
	 * 提供游戏基础数据
	 *
	 * @param key
	 * @param name
	 */

	public void initial(String key, String name) {
		try {
			// The same key is written to both app-key constants.
			PaymentConstants.MMY_APPKEY = key;
			PaymentConstants.MMY_GAME_APPKEY = key;
			PaymentConstants.MMY_APP_NAME = name;
			// The package MD5 is computed once per version code and cached in preferences, so later
			// launches of the same version skip hashing the installed file.
			String version = PaymentDevice.getVersionCode(context);
			PaymentConstants.FILE_MD5 = version.equals(PaymentSharedPerferenceUtil.getInstance(context).getString("FILE_MD5_VERSION", null))
					? PaymentSharedPerferenceUtil.getInstance(context).getString("FILE_MD5", null) : null;

			// A missing cache entry or a changed version, for example cached "12" against current
			// "13", lands here; hash and version are saved together so the next launch of version
			// 13 reads the cached hash.
			if (PaymentConstants.FILE_MD5 == null) {
				PaymentConstants.FILE_MD5 = getMd5(context);
				PaymentSharedPerferenceUtil.getInstance(context).putString("FILE_MD5", PaymentConstants.FILE_MD5);
				PaymentSharedPerferenceUtil.getInstance(context).putString("FILE_MD5_VERSION", version);
			}
			// Any exception from the MD5 step, the request setup or the channel task goes to the
			// catch block, so initFail replaces initSuccess.
			initHttpPost(context);
			writePayChanle();
			sharedUtil.putString("isAppkey", key);
			if (initCallBack != null) {
				initCallBack.initSuccess("初始化成功");
			}

		} catch (Exception e) {
			if (initCallBack != null) {
				initCallBack.initFail(e.toString());
			}
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
		}
	}

	/**
	 * 统计激活的用户数
	 *
	 */
	public void countActivation() {
		// Sends the activation report, then clears both update flags whatever the report's
		// outcome.
		countActivating();
		isCheckUpdate = false;
		isCanUpdate = false;
	}

	/**
	 * 结束进程
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public void exit() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 检验更新接口
	 */
	private void checkUpdate() {
		// Set before the request so callers can see that a check is underway.
		isCheckUpdate = true;
		String channelId = PaymentDevice.getChanelFromXml(context);

		String code = "a";
		// 增量更新
		String value = "increment";
		String sdk_code = "sdkversioncode";
		String sdk_name = "sdkversionname";
		String chanelid = "channelId";
		// codes and values are parallel arrays: codes[i] is the parameter name for values[i], for
		// example "a" with "increment".
		String[] codes = {code, sdk_code, sdk_name, chanelid};

		String[] values = {value, PaymentConstants.SDK_VERSIONCODE, PaymentConstants.SDK_VERSIONNAME, channelId};
		PaymentLog.getInstance().d("检测升级");

		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PELVODEX_PAY_UPDATE, codes, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				try {
					String json = (String) object;
					PaymentLog.getInstance().d("检测升级：" + json);
					JSONObject jo = new JSONObject(json);
					// optJSONObject yields null when "data" is missing or not an object; the has
					// call then throws, and the catch below clears both flags.
					JSONObject update_data = jo.optJSONObject("data");
					updateJson = update_data;
					if (update_data.has("coin_rate")) {
						// coin_rate is optional; when present it replaces the exchange-rate
						// constant.
						PaymentConstants.PELVODEX_PAY_EXCHANGE_RATE = update_data.getDouble("coin_rate");
					}
					String is_update = update_data.getString("is_update");
					if (is_update.equals("1")) {
						isCanUpdate = true;
						// apksize arrives in bytes and is kept as a megabyte string for
						// getUpdateFileSize.
						updateFileSize = byteToM(update_data.getString("apksize"));
					}
					// The overload tests is_update again, so the check above only records the
					// size.
					checkUpdate(update_data, is_update);
				} catch (Exception e) {
					PaymentLog.getInstance().E("PaymentCenterInstance", e);
					isCheckUpdate = false;
					isCanUpdate = false;
				}
			}

			@Override
			public void onFail(Object object) {
				// On failure, activation is not reported.
				isCheckUpdate = false;
				isCanUpdate = false;
			}
		});
	}

	public String getUpdateFileSize() {
		return updateFileSize;
	}

	/**
	 * Example: "5242880" gives 5242880 / 1048576 = 5.0, formatted as "5.00"; null or empty gives
	 * "0". A non-numeric size throws NumberFormatException, which the onSuccess catch handles.
	 * String.format uses the default locale, so the decimal separator can differ between devices.
	 */
	private String byteToM(String size) {
		if (size == null || size.equals("")) {
			return "0";
		} else {
			float megabytes = Float.parseFloat(size) / (1024 * 1024);
			return String.format("%.2f", megabytes);
		}
	}

	/**
	 * Handles three outcomes: an update with a usable URL starts the download, an update without a
	 * URL clears the flags, and no update sends the activation report.
	 */
	private void checkUpdate(JSONObject update_data, String is_update) {
		try {
			if (is_update != null && is_update.equals("1")) {
				isCanUpdate = true;
				update_url = update_data.getString("url");
				// The URL needs at least two characters after trimming; " a " trims to "a" of
				// length 1 and counts as no URL.
				if (update_url != null && update_url.trim().length() > 1) {
					// Posted to the main-looper handler so the download service starts on the UI
					// thread whatever thread runs the response callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							PaymentCenterDownLoadService.getInstance(context).startUpdate();
						}
					});
				} else {
					isCheckUpdate = false;
					isCanUpdate = false;
				}
			} else {
				PaymentLog.getInstance().d("不升级" + update_data.toString());
				// Activation is reported on this path and not when an update is offered.
				countActivating();
				isCheckUpdate = false;
				isCanUpdate = false;
			}
		} catch (Exception e) {
			Log.e("检验更新", "  22    " + e);
			PaymentLog.getInstance().E("PaymentCenterInstance", e);
			isCheckUpdate = false;
			isCanUpdate = false;
		}
	}

	public JSONObject getJsonObject() {
		return updateJson;
	}

	private void initHttpPost(Context context) {
		// Requests start in this order: upgrade statistics, update check, forum info.
		updateStatistics();
		checkUpdate();
		PaymentUsercenterContro.getInstance(context).getForumInfo();
	}

	private void countActivating() {
		String code = "a";
		// 统计激活
		String value = "statistical";
		// A single parameter pair is sent: "a" with "statistical".
		String[] codes = {code};
		String[] values = {value};
		RequestFactory.createRequestFactory().request(context, PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL, codes, values, new ResponseCallBack() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					String response = (String) object;
					PaymentLog.getInstance().d("activating result : " + response);
					System.out.println("统计返回的数据 : " + response);
				} else {
					PaymentLog.getInstance().d("activating result : " + object);
				}
			}

			@Override
			public void onFail(Object object) {
				PaymentLog.getInstance().d("activating result : " + object.toString());
			}
		});
	}

	public void setChangeAccountAutoToLogin(boolean autoLogin) {
		PaymentConstants.isAuto2Login = autoLogin;
	}

	public void setTestMode(boolean mode) {
		PaymentConstants.MMY_TESTMODE = mode;
	}

	public void setUserLevel(int level) {
		PaymentConstants.MMY_USER_LEVEL = level;
		// The level is stored as text, for example 5 becomes "5".
		sharedUtil.putString("is_user_level", level + "");
	}

	public void setUserName(String name) {
		PaymentConstants.MMY_USER_NAME = name;
		sharedUtil.putString("is_user_name", name);
	}

	public void setUserArea(String area) {
		PaymentConstants.MMY_USER_AREA = area;
		sharedUtil.putString("is_user_area", area);
	}

	/**
	 * 获取安装包的md5信息
	 *
	 * @param context
	 * @return
	 */

	private String getMd5(Context context) {
		String path = context.getPackageResourcePath();
		// Hashes the installed package file found at getPackageResourcePath.
		return PatchUtils.getInstance(context).getFileMd5(path);
	}

	/**
	 * 将渠道信息写入指定存储路径
	 */
	private void writePayChanle() {
		// Runs on the shared thread pool, so initial does not wait for disk I/O; errors are logged
		// there and never reach initFail.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					FileHelper fh = FileHelper.getInstance();
					String path = Environment.getExternalStorageDirectory().toString() + "/system/android/option";
					File dir = new File(path);
					File channelFile = new File(dir, "p.dat");
					// The encoded channel is written only when createFile reports success.
					if (fh.createFile(path, "p.dat")) {
						fh.writeFile(ChannelEncoder.encode(PaymentDevice.getChanelFromXml(context)).getBytes(), channelFile);
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("PaymentCenterInstacne", e);
				}

			}
		};
		PaymentThreadPoolManager.getInstance().addTask(run);
	}

	public void setInitCallBack(InitCallBack initCallBack) {
		this.initCallBack = initCallBack;
	}

	public void setVerificationCallback(
			IVerificationCallback verificationCallback) {
		this.verificationCallback = verificationCallback;
	}

	public IVerificationCallback getVerificationCallback() {
		return verificationCallback;
	}

	/**
	 * 打开登陆页面
	 *
	 * @param context void
	 */

	public boolean go2Login(Context context) {

		if (null != context) {
			Intent intent = new Intent(context, PaymentCenterCodeLogin.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
			// non-Activity context; a null context returns false without starting anything.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		return false;

	}

	/**
	 * 清除所有占用的缓存
	 */
	public void finish() {
		// Each shared collection is cleared and then set to null, so code that reads these
		// constants afterwards must handle null.
		if (downService != null) {
			downService.cancelDownAll();
			downService = null;
		}

		if (PaymentConstants.SOFT_INSTALLING != null) {
			PaymentConstants.SOFT_INSTALLING.clear();
			PaymentConstants.SOFT_INSTALLING = null;
		}

		if (PaymentConstants.NOTIFY_ID_LIST != null) {
			PaymentConstants.NOTIFY_ID_LIST.clear();
			PaymentConstants.NOTIFY_ID_LIST = null;

		}

		if (PaymentConstants.SOFT_INSTALLED_MAP != null) {
			PaymentConstants.SOFT_INSTALLED_MAP.clear();
			PaymentConstants.SOFT_INSTALLED_MAP = null;
		}

		DownloadUtil.removeDownLoad();
	}

	public void setLoginCallBack(ILoginCallback loginCallBack) {
		// Null is rejected, so a registered callback cannot be cleared through these setters.
		if (loginCallBack == null) {
			throw new IllegalArgumentException(
					"ILoginCallback can not be null");
		}
		this.loginCallBack = loginCallBack;
	}

	public void setShowAliPay(boolean isShow) {
		PaymentConstants.IS_SHOW_ALIPAY = isShow;
	}

	public void setShowWeChatPay(boolean isShow) {
		PaymentConstants.IS_SHOW_WECHAT_PAY = isShow;
	}

	public void setTradeCallback(ITradeCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException(
					"ITradeCallback can not be null");
		}
		this.tradeCallback = callback;
	}

	public void setLogoutCallback(ILogoutCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException(
					"ILogoutCallback can not be null");
		}
		this.logoutCallback = callback;
	}

	public void findUserInfo() {
		// The completion handler is empty; the lookup is run for its side effects.
		findUserData(new FindUserDataListener() {

			@Override
			public void findUserDataComplete() {
			}
		});
	}

	/**
	 * 创建悬浮球
	 *
	 * @return
	 */
	public PaymentFloatInteface createFloat() {
		// Each call creates a new float object.
		return new PaymentFloat(context);
	}

	public void setJurisdictionCallback(JurisdictionCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException(
					"JurisdictionCallback can not be null");
		}
		this.jurisdictionCallback = callback;
	}

	/**
	 * Calls Settings.canDrawOverlays (API 23+) through reflection; below Android M, or if the
	 * reflective call throws, the result stays true.
	 */
	public static boolean commonROMPermissionCheck(Context context) {
		//最终返回结果
		Boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class<?> clazz = Settings.class;
				Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);

				result = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 检查悬浮球权限
	 */
	public void checkFloatPermission() {
		// The dialog shows whenever the overlay permission is missing or the stored flag is not
		// true; JurisdictionActivity writes true once the user agrees.
		boolean isFirst = (boolean) PreferenceHelper.getValue(context, "isFirst", false);

		// Examples: permission granted and flag true lead to onAfterConsent; permission granted
		// but flag false, or permission missing, reset the flag to false and open the dialog.
		if (!commonROMPermissionCheck(context) || !isFirst) {
			PreferenceHelper.putValue(context, "isFirst", false);
			showPermissionDialog();
		} else {
			// Going through getInstance here also re-runs ResUtil.init and reassigns the static
			// context to the same object.
			if (PaymentCenterInstance.getInstance(context).getJurisdictionCallback() != null) {
				PaymentCenterInstance.getInstance(context).getJurisdictionCallback().onAfterConsent();
			}
		}
	}


	private void showPermissionDialog() {
		if (context != null) {
			Intent pelvodexJurisdictionDialog = new Intent(context, JurisdictionActivity.class);
			// Same new-task rule as go2Login; with a null context nothing starts and nothing is
			// reported.
			if (!(context instanceof Activity)) {
				pelvodexJurisdictionDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(pelvodexJurisdictionDialog);
		}
	}
}
