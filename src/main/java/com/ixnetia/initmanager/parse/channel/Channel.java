package com.ixnetia.initmanager.parse.channel;

import android.app.Activity;

import java.util.HashMap;

/**
 * A publishing channel: set up when created, then started from the main screen.
 */
public abstract class Channel {

    public Channel() {
        // Runs from the base constructor, before any subclass field initializers have run.
        initChannel();
    }

    protected abstract void initChannel();

    public abstract void init(Activity activity, HashMap<String, Object> initResInfo);

    public abstract String getChannelID();
}
