/*
 * Inflates the layout named showview_dialog through ResUtil and adds it to this LinearLayout,
 * filling it in both directions, keeping the inflated root in the public field view.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvodex.ResUtil;

public class ShowViewDialog extends LinearLayout {
	public View view=null;
	public ShowViewDialog(Context context) {
		super(context);		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(ResUtil.getLayoutId("showview_dialog"),null);
		this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		initView(context);
	}

	public final void initView(Context context){
		
	}

	public interface ClickCallback {
		
	}

	public void setOnClick(ClickCallback callback){
		
	}
}
