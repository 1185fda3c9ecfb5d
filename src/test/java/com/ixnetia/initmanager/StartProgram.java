/*
 * Runs the whole app from its launcher intent under Robolectric, acting for the system. Each
 * started intent is resolved and built into an activity, and any permission request is granted at
 * once. The main looper then gets about a second to settle before the screen is drawn to a PNG
 * under target and its visible text is printed, along with any dialogs not printed before. Intents
 * started in the meantime join a queue, the loop ends when a screen starts nothing further, and
 * the last screen must be PaymentCenterCodeLogin.
 */
package com.ixnetia.initmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.*;

import stubserver.StandInServer;

/** The program's start (README), not a test: runs the app from its launcher, playing the system's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // FIFO queue of intents still to open, seeded with the launcher intent; screen keeps the
        // last activity built, for the final assertion.
        ArrayDeque<Intent> started = new ArrayDeque<>();
        started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity screen = null;
        // Dialogs already printed, so a dialog that stays open across several screens is printed
        // only once.
        Set<Dialog> dialogs = new HashSet<>();
        for (int n = 1; !started.isEmpty(); n++) {
            Intent intent = started.poll();
            // The package manager resolves the intent, so the manifest decides the activity class,
            // as it would on a device.
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                // Every requested permission is granted, and the reply is a zero-filled array; 0
                // is PackageManager.PERMISSION_GRANTED, so the activity sees all of them granted.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // Twenty rounds of idling plus 50 ms sleeps give background work about one second to
            // post results back to the main thread.
            for (int i = 0; i < 20; i++) { // the stand-in answers
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.print("== screen " + n + ": " + name);
            // Screens themed with windowNoDisplay have no content to draw, so only their name is
            // printed.
            if (screen.obtainStyledAttributes(new int[] {android.R.attr.windowNoDisplay}).getBoolean(0, false)) {
                System.out.println(" (shows nothing)");
            } else {
                View decor = screen.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size; native graphics mode makes the
                // drawing produce real pixels.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                // Files are numbered by visit order, so a screen visited twice gets two images;
                // target is resolved against the working directory.
                String png = "target/start-" + n + "-" + screen.getClass().getSimpleName() + ".png";
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println(" (" + png + ")");
                printText(decor);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialogs.add(dialog)) {
                    System.out.println("   dialog:");
                    printText(dialog.getWindow().getDecorView());
                }
            }
            // getNextStartedActivity hands back the most recent intent first, so pushing each one
            // onto a stack restores start order before they join the queue.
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

    /**
     * Depth-first over shown views: prints each shown TextView's text, or its hint in brackets
     * when the text is empty, and descends only into shown view groups.
     */
    private static void printText(View view) {
        if (view instanceof TextView && view.isShown() && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            System.out.println("   " + (((TextView) view).length() > 0 ? ((TextView) view).getText() : "[" + ((TextView) view).getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
