package com.pelvodex.paymentmain.util;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's process-wide settings and state.
 */
public class PaymentConstants {
	/**
	 * The version code is the name with the dots removed: 1.5.2 gives 152.
	 */
	public static final String SDK_VERSIONNAME = "1.5.2";
	public static final String SDK_VERSIONCODE = "152";
	/** Sent as xpn with the login requests */
	public static String USER_TYPE = UserBean.USER_TYPE_NORMAL;

	/** The game's appkey and name given to PaymentCenterInstance.initial */
	public static String MMY_APPKEY;
	public static String MMY_GAME_APPKEY;
	public static String MMY_APP_NAME;
	/** MD5 of the installed package */
	public static String FILE_MD5;
	public static boolean MMY_TESTMODE = false;
	public static boolean isAuto2Login = false;

	/** The game's role */
	public static String MMY_USER_NAME;
	public static String MMY_USER_AREA;
	/**
	 * Stays 0 until a role level is set; the role name and area stay null until then.
	 */
	public static int MMY_USER_LEVEL;

	/** The logged-in user, and every account that logged in here, newest first */
	public static UserBean NOW_LOGIN_USER;
	/**
	 * Starts empty rather than null, so it can be walked before any login.
	 */
	public static List<UserBean> ALL_LOGIN_ACCOUNT = new ArrayList<UserBean>();
	/** Set when a login started from the float has ended */
	public static boolean MMY_IS_FLOAT_OPREATE = false;
	public static boolean MMY_FIND_PASSWORD_IS_CAN_USE = true;

	/** Payment */
	public static boolean MMY_IS_UCENTER_PAY = false;
	/**
	 * Both payment options are shown unless set to false.
	 */
	public static boolean IS_SHOW_ALIPAY = true;
	public static boolean IS_SHOW_WECHAT_PAY = true;
	/** Coins per yuan, updated by the update check */
	public static double PELVODEX_PAY_EXCHANGE_RATE = 1.0;

	/** Downloads: packages being installed, notification ids, installed packages */
	public static List<String> SOFT_INSTALLING = new ArrayList<String>();
	/**
	 * These start empty, never null.
	 */
	public static List<Integer> NOTIFY_ID_LIST = new ArrayList<Integer>();
	public static Map<String, String> SOFT_INSTALLED_MAP = new HashMap<String, String>();
}
