/*
 * Holds a user's account data and persists part of it to shared preferences through
 * PaymentSharedPerferenceUtil. saveUser writes the fields of the given bean under fixed keys, each
 * string passed through StringEncoder.encode; cleanUser overwrites the same keys with empty
 * strings and false. Fields saveUser does not write, such as token, birthday, maYiCoin,
 * voucher_balance and isAuthenticated, live only in the object and its Java serialization.
 */
package com.pelvodex.paymentmain.vo;

import android.content.Context;

import com.pelvodex.StringEncoder;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.io.Serializable;

/**
 * 用户信息
 * 
 * 
 */
public class UserBean implements Serializable {

	public String uid;
	public String name;
	public String loginTime;
	public String phone;
	public String session;
	public String token;
	public String avator;
	public String birthday;
	public String maYiCoin;
	public String voucher_balance;
	public String pass;
	public boolean modify_password = false;

	public static final String USER_DEFAULT = "x";

	/**
	 * Defaults to the value of USER_TYPE_AUTO, so a bean whose type is never set is saved as
	 * "auto".
	 */
	public String userType = "auto";
	/** 自动注册或登录的用户 **/
	public static final String USER_TYPE_AUTO = "auto";
	/** 普通用户 **/
	public static final String USER_TYPE_NORMAL = "normal";
	/** 用户的登录方式 **/
	public String loginType;
	
	public boolean isAuthenticated;


	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}
	
	public boolean isModify_password() {
		return modify_password;
	}

	public void setModify_password(boolean modify_password) {
		this.modify_password = modify_password;
	}

	/**
	 * 存储登录用户的信息
	 */
	public void saveUser(Context context, UserBean userBean) {
		// Reads from the userBean argument, not from this object; several keys differ from field
		// names: session goes to "session_id", avator to "logo", pass to "upass" and
		// modify_password to "modify_aotu_pass".
		PaymentSharedPerferenceUtil sp = PaymentSharedPerferenceUtil.getInstance(context);
		sp.putString("uid", StringEncoder.encode(userBean.getUid()));
		sp.putString("name", StringEncoder.encode(userBean.getName()));
		sp.putString("userType", StringEncoder.encode(userBean.getUserType()));
		// getLoginTime never returns null or blank, so a missing login time is stored as "0".
		sp.putString("loginTime", StringEncoder.encode(userBean.getLoginTime()));
		sp.putString("loginType", StringEncoder.encode(userBean.getLoginType()));
		sp.putString("phone", StringEncoder.encode(userBean.getPhone()));
		sp.putString("session_id", StringEncoder.encode(userBean.getSession()));
		sp.putString("logo", StringEncoder.encode(userBean.getAvator()));
		sp.putString("upass", StringEncoder.encode(userBean.getPass()));
		sp.putBoolean("modify_aotu_pass", userBean.isModify_password());
	}

	/**
	 * 清空用户数据
	 */
	public void cleanUser(Context context, UserBean userBean) {
		PaymentSharedPerferenceUtil sp = PaymentSharedPerferenceUtil.getInstance(context);
		// Keys must match those in saveUser for a saved user to be cleared.
		sp.putString("uid", "");
		sp.putString("name", "");
		sp.putString("userType", "");
		sp.putString("loginTime", "");
		sp.putString("loginType", "");
		sp.putString("phone", "");
		sp.putString("session_id", "");
		sp.putString("logo", "");
		sp.putString("upass", "");
		sp.putBoolean("modify_aotu_pass", false);
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getLoginTime() {
		// A null or whitespace-only value, such as "  ", is replaced by "0" and written back into
		// the field, so the first call changes the object's state.
		if (loginTime == null || loginTime.trim().equals("")) {
			loginTime = "0";
		}
		return loginTime;
	}

	public String getPhone() {
		return phone;
	}

	public String getSession() {
		return session;
	}

	public String getUserType() {
		return userType;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getAvator() {
		return avator;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoginTime(String logintime) {
		this.loginTime = logintime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMaYiCoin() {
		return maYiCoin;
	}

	public void setMaYiCoin(String maYiCoin) {
		this.maYiCoin = maYiCoin;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getVoucherBalance() {
		return voucher_balance;
	}

	public void setVoucherBalance(String voucher_balance) {
		this.voucher_balance = voucher_balance;
	}
	

	@Override
	public String toString() {
		// Lists only uid, name, login time, phone, session, user type, login type and avatar; it
		// reads loginTime directly, so a missing time prints as null unless getLoginTime ran
		// first.
		return "UserBean [uid=" + uid + ", name=" + name + ", logintime="
				+ loginTime + ", phone=" + phone + ", session=" + session
				+ ", userType=" + userType + ", loginType=" + loginType
				+ ", avator=" + avator + "]";
	}
}
