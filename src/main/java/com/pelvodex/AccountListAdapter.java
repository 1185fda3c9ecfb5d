/*
 * Lists saved accounts by name, one padded TextView per account, and reuses recycled rows. The
 * rows are read straight from the users field, so after changing that list the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package com.pelvodex;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterLogin;

import java.util.List;

/**
 * 已保存帐号的下拉列表，点击某一行把该帐号交给登录界面（消息12）
 */
public class AccountListAdapter extends BaseAdapter {

	public Context context;
	public List<UserBean> users;

	public AccountListAdapter(Context context, List<UserBean> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		final UserBean user = users.get(position);
		view.setText(user.getName());
		view.setPadding(30, 20, 30, 20);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtain ties the message to the static login handler and carries the UserBean as
				// obj. The handler must be set before a row is tapped, or sendToTarget fails.
				Message.obtain(PaymentCenterLogin.handler, 12, user).sendToTarget();
			}
		});
		return view;
	}
}
