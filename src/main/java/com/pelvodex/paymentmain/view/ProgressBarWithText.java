/*
 * Shows the current percentage as text on a ProgressBar, in a color taken from an app resource.
 * Each setProgress call first rebuilds the label, then the base class stores the value; onDraw
 * draws a white disc and the label at an x position that follows the progress fraction, held back
 * near the right end.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelvodex.ResUtil;

/**
 * 显示进度条百分比
 * 
 */
public class ProgressBarWithText extends ProgressBar {

	public int textColor;
	public Paint textPaint;
	public String text = "";
	public Paint circlePaint;
	public int colorRes;
	public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public ProgressBarWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public ProgressBarWithText(Context context) {
		super(context);
		initPaint(context);
	}

	private void setText(int progress){
		text = String.valueOf((int)((progress * 1.0f) / (getMax() * 1.0f) * 100))+"%";
		if(progress <= 0){
			text = "";
		}
	}
	
	public final int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public final void initPaint(Context context){
		colorRes = ResUtil.getColorId("paycenter_down_load_tip_color");
		// The resource id is looked up by name through ResUtil, so the label color follows the
		// app's resources.
		textColor=context.getResources().getColor(colorRes);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(dipToPx(context, 16));
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
	}

	/**
	 * 画文本
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		float factor = (getProgress() * 1.0f) / (getMax() * 1.0f);  
		// Label x is the progress fraction of the width: 40 of 100 on a 300 px bar puts it at 120.
		int textX=(int) (getWidth() * 1.0 * factor);
		int textY=getHeight()/2-bounds.centerY();
		if(factor>= 0.9){
			textX = (int) (getWidth() * 1.0 * 0.9 - 12.0);
		}
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		// The circle is centered on the text bounds with radius half the text width plus 5, and is
		// drawn before the text so the label sits on a white disc; the paint color is restored for
		// the text afterwards.
		canvas.drawCircle(bounds.centerX()+textX, textY, bounds.width()/2+5, textPaint);
		textPaint.setColor(textColor);
		canvas.drawText(text, textX, textY, textPaint);
	}
	
	@Override
	public void setProgress(int progress) {
		// Text is rebuilt before super.setProgress so any redraw it triggers shows the new label.
		setText(progress);
		super.setProgress(progress);
	}
}
