/*
 * The agree tap is the only path to consent. After the overlay settings screen, onActivityResult
 * re-enters that same handler, so the preference write, the callback and finish run only once the
 * overlay check passes. If the check still fails, the screen stays open.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.pelvodex.PreferenceHelper;
import com.pelvodex.ResUtil;
import com.pelvodex.paymentmain.business.JurisdictionCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;

/**
 * 悬浮窗权限说明；同意后（未有悬浮窗权限时先到系统设置授权）记录 isFirst 并回调 JurisdictionCallback.onAfterConsent
 */
public class JurisdictionActivity extends Activity implements View.OnClickListener {
	public View agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId("paycenter_activity_jurisdiction"));
		agreeButton = findViewById(ResUtil.getViewId("btn_jurisdiction_agree"));
		agreeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (!PaymentCenterInstance.commonROMPermissionCheck(this)) {
			// Request code 1 is not checked on return. Any result leads to a fresh permission
			// check in onActivityResult.
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
			return;
		}
		PreferenceHelper.putValue(this, "isFirst", true);
		// The instance is read directly: getInstance(this) would make this closing screen the SDK's context.
		JurisdictionCallback callback = PaymentCenterInstance.instance.getJurisdictionCallback();
		if (callback != null) {
			callback.onAfterConsent();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the user came back still without the permission, nothing happens and the agree button
		// stays available for another try.
		if (PaymentCenterInstance.commonROMPermissionCheck(this)) {
			onClick(agreeButton);
		}
	}
}
