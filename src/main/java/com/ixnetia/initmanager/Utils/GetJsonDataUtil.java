package com.ixnetia.initmanager.Utils;

import android.content.Context;

import com.brinetec.android.plugin.util.StreamUtil;

import java.io.IOException;

public class GetJsonDataUtil {

    /** Reads a text file from the assets; null when it can't be opened. */
    public static String getJson(Context context, String fileName) {
        try {
            // Decodes as UTF-8 whatever the platform charset is.
            return StreamUtil.readString(context.getAssets().open(fileName), "UTF-8");
        } catch (IOException e) {
            // The failure is only printed, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
