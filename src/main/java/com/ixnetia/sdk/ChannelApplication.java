/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.ixnetia.sdk;

import android.app.Application;

public class ChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
