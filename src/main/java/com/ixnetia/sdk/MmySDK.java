/*
 * Channel entry point: init opens BaseWebActivity and finishes the calling activity, so the web
 * activity runs the whole flow from there. initChannel only logs, and getChannelID returns null.
 */
package com.ixnetia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixnetia.initmanager.parse.channel.Channel;

import java.util.HashMap;

public class MmySDK extends Channel {
    private String TAG = "MmySDK";


    @Override
    protected void initChannel() {
        Log.d(TAG, "调用方法：initChannel");

    }

    @Override
    public void init(Activity activity, HashMap<String, Object> initResInfo) {
        Log.d(TAG, "调用init()");
        Intent intent = new Intent(activity, BaseWebActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }



    @Override
    public String getChannelID() {
        return null;
    }
}
