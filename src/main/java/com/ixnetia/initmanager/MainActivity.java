package com.ixnetia.initmanager;

import android.app.Activity;
import android.os.Bundle;

import com.ixnetia.sdk.MmySDK;

import java.util.HashMap;

/**
 * The screen for action HJYFX.MAIN: starts the channel, which opens the game screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passes an empty map, so no init resource info reaches the SDK from this screen.
        new MmySDK().init(this, new HashMap<String, Object>());
    }
}
