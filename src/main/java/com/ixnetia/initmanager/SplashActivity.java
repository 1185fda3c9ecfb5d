/*
 * Shows a fullscreen splash image taken from the app's "splash" asset folder and fades its layout
 * in over two seconds. It then starts the activity registered for the "HJYFX.MAIN" action in this
 * package and finishes itself. The image depends on the display rotation read at creation:
 * rotation 0 prefers an asset whose name contains "_p", and other rotations prefer one containing
 * "_h". Either way it falls back to the first listed asset. getOrientation must run before the
 * selection because it fills mOrientation.
 */
package com.ixnetia.initmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

    private String[] mImages;
    private int      mOrientation;

    @SuppressLint("NewApi")
    private void hideVirtualButtons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request must come before setContentView, because requestWindowFeature throws
        // once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AssetManager am = getAssets();

        try {
            // Names come back relative to the folder, so the "splash/" prefix is added when one is
            // chosen.
            mImages = am.list("splash");
        } catch (IOException e) {

            e.printStackTrace();
        }

        if (mImages.length == 0) {
            goFinish();
        }

        setContentView(R.layout.activity_splash);

        getOrientation();

        RelativeLayout ac_splash = (RelativeLayout) findViewById(R.id.ac_splash);
        ImageView iv_splash = (ImageView) findViewById(R.id.image_splash);

        // Fades from 10% to full opacity over 2000 ms, and the end listener then navigates on, so
        // this duration sets how long the splash stays visible.
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(2000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goFinish();
            }
        });

        String fileName = "";

        if (mOrientation == Surface.ROTATION_0) {

            // The first listed entry whose name matches is used, otherwise the first entry.
            for (String image : mImages) {
                fileName = image.contains("_p") ? "splash/" + image : "splash/" + mImages[0];
                if (image.contains("_p")) break;
            }

        } else {

            // The test uses contains anywhere in the name. For ["a_p.png","b_h.png"] a rotated
            // screen gets "splash/b_h.png", while ["a.png","b.png"] ends with "splash/a.png".
            for (String image : mImages) {
                fileName = image.contains("_h") ? "splash/" + image : "splash/" + mImages[0];
                if (image.contains("_h")) break;
            }
        }

        // Try-with-resources closes the asset stream once the bitmap has been decoded.
        try (InputStream in = am.open(fileName)) {
            iv_splash.setImageBitmap(BitmapFactory.decodeStream(in));
            ac_splash.startAnimation(anim);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void goFinish() {
        // Because of setPackage, the action resolves only among this app's own components.
        Intent intent = new Intent("HJYFX.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        // 不然会重新显示该页面
        finish();
    }

    private void getOrientation() {

        Display mDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A Surface.ROTATION_* value relative to the display's natural orientation, read once at
        // creation.
        mOrientation = mDisplay.getRotation();
    }
}
