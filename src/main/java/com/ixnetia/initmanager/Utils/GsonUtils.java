package com.ixnetia.initmanager.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

    /** The value of a top-level key of a JSON object as a string; null when it is missing. */
    public static String getValue(String json, String key) {
        // Throws when json is malformed or not an object; number values come back as their text.
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
