/*
 * Tests the app's launch chain. SplashActivity shows an asset image that depends on display
 * rotation, fades its root in over two seconds, then starts the HJYFX.MAIN action within its own
 * package and finishes. MainActivity, which that action resolves to, starts BaseWebActivity and
 * finishes. A subclass swaps in the framework's assets to cover an asset set without a splash
 * folder.
 */
package com.ixnetia.initmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.ImageView;

import com.ixnetia.sdk.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Width of the bitmap behind the splash ImageView, used to tell which asset image was chosen.
     */
    private static int width(SplashActivity splash) {
        return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.image_splash)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsImageForRotationFadesInThenOpensMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        assertEquals(32, width(splash));
        // Only create() has run so far, so the fade animation is set up but no next screen has
        // been started.
        assertEquals(2000, splash.findViewById(R.id.ac_splash).getAnimation().getDuration());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The uptime check shows the next screen is started only after at least 2000 ms of
        // simulated time, the length of the fade.
        long shown = SystemClock.uptimeMillis();
        controller.start().resume().visible();
        assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("HJYFX.MAIN", main.getAction());
        // The intent is limited to this app's package, so only its own HJYFX.MAIN handler can
        // receive it.
        assertEquals(splash.getPackageName(), main.getPackage());
        assertTrue(splash.isFinishing());
        // A new splash is built after rotating to 90 degrees, and it picks the image that is 48
        // pixels wide.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(48, width(Robolectric.buildActivity(SplashActivity.class).create().get()));
    }

    /** The framework's assets: no splash folder. */
    public static class EmptySplash extends SplashActivity {
        @Override
        public AssetManager getAssets() {
            // The framework's assets have no splash folder, so after create() alone the next
            // screen is already started and the splash is finishing.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void emptySplashFolderGoesStraightOn() {
        SplashActivity splash = Robolectric.buildActivity(EmptySplash.class).create().get();
        assertEquals("HJYFX.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenRunsChannelWhichOpensWebScreen() {
        Intent intent = new Intent("HJYFX.MAIN").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks that the manifest maps HJYFX.MAIN to
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        assertEquals(BaseWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
