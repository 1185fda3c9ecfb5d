package com.ixnetia.initmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.FileOutputStream;
import java.util.ArrayDeque;

import stubserver.StandInServer;

/**
 * The program's start (README): runs the app from its launcher activity, playing only the system's
 * part. It launches each activity the app starts, grants the permissions asked for, and prints each
 * screen's visible text and writes a PNG of it to target/start-N-Name.png. Not a test; run with
 * mvn -q -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ArrayDeque<Intent> started = new ArrayDeque<>();
        started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity screen = null;
        for (int n = 1; !started.isEmpty(); n++) {
            Intent intent = started.poll();
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            for (int i = 0; i < 20; i++) { // lets the stand-in's answers arrive
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            if (screen.obtainStyledAttributes(new int[] {android.R.attr.windowNoDisplay}).getBoolean(0, false)) {
                System.out.println("== screen " + n + ": " + name + " (shows nothing, opens the next screen)");
            } else {
                show(screen, n, name);
            }
            ArrayDeque<Intent> latestFirst = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) { // granted above
                    latestFirst.push(next);
                }
            }
            started.addAll(latestFirst);
        }
        assertEquals("com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin", screen.getClass().getName());
    }

    private static void show(Activity screen, int n, String name) throws Exception {
        View decor = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(decor, text);
        String png = "target/start-" + n + "-" + screen.getClass().getSimpleName() + ".png";
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen " + n + ": " + name + " (" + png + ")\n" + (text.length() > 0 ? text : "   (no text)\n"));
    }

    private static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append("   ").append(text).append('\n');
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visibleText(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
