/*
 * Builds a dialog body from a layout found by name through ResUtil: the constructor inflates it,
 * attaches it to this LinearLayout and resolves the icon, title, content area, three buttons and
 * surrounding layouts into public fields. Afterwards addView(View) sends children into the content
 * area, and the setters fill in title, icon and buttons, each button setter also making its button
 * visible. Every setter uses a field resolved by initViews, so the layout must hold those ids.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResUtil;

public class MyDialogContentView extends LinearLayout{
	
	public View 			contentView 		= null;
	public View 			buttonLayout 		= null;
	public LinearLayout 	contentLayout;
	public ImageView		iconView;
	public TextView 		titleView;
	public Button 			button1;
	public Button 			button2;
	public Button			button3				= null;
	public LinearLayout    titleLayout;
	public LinearLayout    bottomLayout;
	public MyDialogContentView(Context context) {
		super(context);
		LayoutInflater _inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		contentView = _inflater.inflate(ResUtil.getLayoutId("paycenter_dialog_framework"), null);	
		// The three-argument addView is not overridden, so the layout is attached to this view
		// itself; the one-argument override needs contentLayout, which is still unset here.
		addView(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Must follow addView, since findViewById searches this view's children and finds the ids
		// only once the layout is attached.
		initViews(context);
	}
	
	public final void initViews(Context context){
		iconView	 	= (ImageView)findViewById(ResUtil.getViewId("iv_paycenter_dialog_icon"));
		titleView	 	= (TextView)findViewById(ResUtil.getViewId("tv_paycenter_dialog_title"));
		contentLayout 	= (LinearLayout)findViewById(ResUtil.getViewId("la_paycenter_dialog_content"));
		button1 		= (Button)findViewById(ResUtil.getViewId("btn_paycenter_dialog_button_1"));
		button2 		= (Button)findViewById(ResUtil.getViewId("btn_paycenter_dialog_button_2"));
		button3 		= (Button)findViewById(ResUtil.getViewId("btn_paycenter_dialog_button_3"));
		buttonLayout 	= findViewById(ResUtil.getViewId("la_paycenter_dialog_button_layout"));
		titleLayout 	= (LinearLayout)findViewById(ResUtil.getViewId("la_paycenter_dialog_top"));
		bottomLayout 	= (LinearLayout)findViewById(ResUtil.getViewId("la_paycenter_dialog_bttom"));
	}
	
	@Override
	public void addView(View view){
		contentLayout.addView(view);
	}
	
	public void setAllButtonVisibility(int visibility){
		// Shows or hides the whole button row; each button keeps its own visibility, so the row
		// reappears with the same buttons as before.
		buttonLayout.setVisibility(visibility);
	}

	public void setButton_1(int resId, View.OnClickListener listener){
		button1.setText(resId);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setButton_1(String text, View.OnClickListener listener){
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}
	
	public void setButton_2(int resId, View.OnClickListener listener){
		button2.setText(resId);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}
	
	public void setButton_2(String text, View.OnClickListener listener){
		button2.setText(text);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}

	public void setButton_3(int resId, View.OnClickListener listener){
		button3.setText(resId);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}

	public void setButton_3(String text, View.OnClickListener listener){
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	/**
	 * Numbers 1, 2 and 3 pick button1, button2 and button3; any other number returns with nothing
	 * changed. For example setButtonStyle(2, id) changes only button2's background.
	 */
	public void setButtonStyle(int button, int backgroundResId){
		Button target = null;
		
		switch(button){
			case 1:
				target = button1; 
				break;
			case 2:
				target = button2; 
				break;
			case 3:
				target = button3;
				break;
			default:
				return;
		}	
		
		target.setBackgroundResource(backgroundResId);
	}
	
	public void setIcon(int resId){
		this.iconView.setImageResource(resId);
	}
	
	public void setIcon(Drawable drawable) {
		this.iconView.setImageDrawable(drawable);
	}
	
	public void setIconVisible(int visibility){
		this.iconView.setVisibility(visibility);
	}

	/**
	 * Writes to button1, the same button setButton_1 uses, so whichever is called last decides its
	 * text and listener.
	 */
	public void setNegativeButton(int resId, View.OnClickListener listener) {
		button1.setText(resId);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setNegativeButton (String text, View.OnClickListener listener) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	/**
	 * Writes to button3, shared with setButton_3 in the same way.
	 */
	public void setPositiveButton(int resId, View.OnClickListener listener) {
		button3.setText(resId);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setPositiveButton(String text, View.OnClickListener listener) {
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setTitle(int resId){
		this.titleView.setText(resId);
	}
	
	public void setTitle(String title){
		this.titleView.setText(title);
	}

	public void setTitleVisible(int visibility){
		this.titleLayout.setVisibility(visibility);
	}
}
