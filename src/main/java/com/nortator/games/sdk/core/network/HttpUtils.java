/*
 * Network helpers built on Android connectivity and the shared AES helper. They offer a
 * connectivity check, in-place decoding of chosen JSON fields, and header maps in which every
 * value is the encoded device identifier.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 列出的字段做 AES 解密, 其余不变
     */
    public static JSONObject DecryptJson(JSONObject json, ArrayList<String> keys) throws JSONException {
        for (String key : keys) {
            if (json.has(key)) {
                // Overwrites the value in the same object, so the caller's JSON is changed as well
                // as returned; listed keys that are absent are skipped.
                json.put(key, AESUtils.decode(json.getString(key)));
            }
        }
        return json;
    }

    /**
     * 每个请求头都带 AES 加密后的设备标识
     */
    public static Map<String, Object> setEncodeHeaders(String... names) {
        Context context = PlatformSdk.config().getContext();
        // With no configured Context, the configured deviceId is used; otherwise the locally
        // stored identifier is used, which may be generated on this call.
        String deviceId = context == null ? PlatformSdk.config().deviceId() : PlatformUtils.getLocalDeviceId(context);
        String encoded = AESUtils.encode(deviceId);
        Map<String, Object> headers = new HashMap<>();
        // Every name gets the same encoded value, and passing no names gives an empty map.
        for (String name : names) {
            headers.put(name, encoded);
        }
        return headers;
    }
}
