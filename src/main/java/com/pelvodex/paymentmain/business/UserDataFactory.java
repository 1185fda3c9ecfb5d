package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.AccountStoreDb;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.List;

/**
 * Saves the accounts that logged in on this device and loads them back, newest first.
 */
public class UserDataFactory {
	public AccountStoreDb store;

	public UserDataFactory(Context context) {
		store = new AccountStoreDb(context);
	}

	public static UserDataFactory createDataControllerFactory(Context context) {
		return new UserDataFactory(context);
	}

	/**
	 * Saves the users and keeps only the maxCount most recently logged-in accounts.
	 */
	public void insertUser(List<UserBean> users, int maxCount) {
		// Each user is saved before trimming, so maxCount includes the new ones.
		for (UserBean user : users) {
			store.insertUser(user);
		}
		store.keepNewest(maxCount);
	}

	public void findUserData(FindUserDataListener listener) {
		// The list object is replaced, not refilled, so references to the old list keep the old
		// contents.
		PaymentConstants.ALL_LOGIN_ACCOUNT = store.findUsers();
		listener.findUserDataComplete();
	}
}
