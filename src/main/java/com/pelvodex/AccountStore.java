package com.pelvodex;

import com.pelvodex.paymentmain.vo.UserBean;

/**
 * The accounts saved on this device, keyed by UidHasher.hash(uid).
 */
public interface AccountStore {
	/**
	 * A uid in selectionArgs must already be hashed; returns null when nothing matches.
	 */
	UserBean queryUser(String selection, String[] selectionArgs);

	void updateUser(UserBean user);
}
