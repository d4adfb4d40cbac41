/*
 * Wraps PlatformSharedUtils to save and read the push token and push platform under two fixed
 * keys. Both getters fall back to "" when nothing has been saved, so callers get a non-null string
 * before the first registration.
 */
package com.nortator.games.sdk.push.utils;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * @描述 推送 token 与平台的本地存储
 */
public class DLPushSharedUtils {

    private static final String PUSH_TOKEN = "DL_PUSH_TOKEN";

    private static final String PUSH_PLATFORM = "DL_PUSH_PLATFORM";

    public static void setPushToken(Context context, String token) {
        PlatformSharedUtils.putAndApply(context, PUSH_TOKEN, token);
    }

    public static String getPushToken(Context context) {
        return (String) PlatformSharedUtils.get(context, PUSH_TOKEN, "");
    }

    public static void setPushPlatform(Context context, String platform) {
        PlatformSharedUtils.putAndApply(context, PUSH_PLATFORM, platform);
    }

    public static String getPushPlatform(Context context) {
        return (String) PlatformSharedUtils.get(context, PUSH_PLATFORM, "");
    }
}
