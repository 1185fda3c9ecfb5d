/*
 * Saves login accounts in one SQLite table and returns them newest login first. toValues turns a
 * UserBean into a row with a hashed uid, and query turns rows back into beans, which therefore
 * come back without a uid. Callers that select by uid must pass the hashed form, as updateUser
 * does.
 */
package com.pelvodex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite account store. The uid column holds UidHasher.hash(uid); the plain uid is not kept.
 * Each call opens the database and closes it again.
 */
public class AccountStoreDb extends SQLiteOpenHelper implements AccountStore {
	private static final String TABLE = "accounts";

	public AccountStoreDb(Context context) {
		super(context, "paycenter_accounts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, name TEXT, pass TEXT, phone TEXT, session TEXT, token TEXT,"
				+ " avatar TEXT, user_type TEXT, login_type TEXT, login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public UserBean queryUser(String selection, String[] selectionArgs) {
		List<UserBean> users = query(selection, selectionArgs);
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public void updateUser(UserBean user) {
		try {
			// Matches on the hashed uid; when no row matches, nothing is written.
			getWritableDatabase().update(TABLE, toValues(user), "uid=?", new String[]{UidHasher.hash(user.getUid())});
		} finally {
			close();
		}
	}

	/**
	 * Adds the user, replacing a saved account with the same uid.
	 */
	public void insertUser(UserBean user) {
		try {
			getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
	}

	public void keepNewest(int maxCount) {
		try {
			// Keeps the maxCount rows with the latest login_time and deletes the rest. For
			// example, six rows with a maxCount of 4 lose the two oldest; a maxCount of 0 removes
			// all rows.
			getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE uid NOT IN (SELECT uid FROM " + TABLE
					+ " ORDER BY login_time DESC LIMIT ?)", new Object[]{maxCount});
		} finally {
			close();
		}
	}

	public List<UserBean> findUsers() {
		return query(null, null);
	}

	private List<UserBean> query(String selection, String[] selectionArgs) {
		List<UserBean> users = new ArrayList<UserBean>();
		// A null column list selects every column; the order puts the newest login first.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, "login_time DESC");
		try {
			while (cursor.moveToNext()) {
				UserBean user = new UserBean();
				user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				user.setPass(cursor.getString(cursor.getColumnIndexOrThrow("pass")));
				user.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
				user.setSession(cursor.getString(cursor.getColumnIndexOrThrow("session")));
				user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
				user.setAvator(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
				user.setUserType(cursor.getString(cursor.getColumnIndexOrThrow("user_type")));
				user.setLoginType(cursor.getString(cursor.getColumnIndexOrThrow("login_type")));
				// login_time is stored as INTEGER, and getString returns it as its decimal text.
				user.setLoginTime(cursor.getString(cursor.getColumnIndexOrThrow("login_time")));
				users.add(user);
			}
		} finally {
			cursor.close();
			close();
		}
		return users;
	}

	private ContentValues toValues(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("uid", UidHasher.hash(user.getUid()));
		values.put("name", user.getName());
		values.put("pass", user.getPass());
		values.put("phone", user.getPhone());
		values.put("session", user.getSession());
		values.put("token", user.getToken());
		values.put("avatar", user.getAvator());
		values.put("user_type", user.getUserType());
		values.put("login_type", user.getLoginType());
		// The login time string must be a decimal number; otherwise parseLong throws and no row is
		// written.
		values.put("login_time", Long.parseLong(user.getLoginTime()));
		return values;
	}
}
