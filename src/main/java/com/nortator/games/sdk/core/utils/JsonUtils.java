/*
 * Small readers over org.json objects that fall back to defaults instead of throwing.
 */
package com.nortator.games.sdk.core.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsonUtils {

    /**
     * 值保留 JSON 类型 (Boolean, Integer, String ...)
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps nested JSONObject and JSONArray values as they are; they are not turned
            // into maps.
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * 不存在时返回 ""
     */
    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static boolean getJsonBoolean(JSONObject json, String key, boolean def) {
        // Returns def when the key is missing or the value can't be read as a boolean.
        return json.optBoolean(key, def);
    }
}
