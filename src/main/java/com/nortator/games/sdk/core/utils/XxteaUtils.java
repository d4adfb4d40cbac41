/*
 * Supplies the built-in app config, which here is always an empty JSON object.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

public class XxteaUtils {

    /**
     * 内置配置是加密的, 按规定不解密 (hidden resources): 返回空对象, 配置来自保存的覆盖值 (PlatformSharedUtils.getAppConfig)
     */
    public static String decryptAppConfig(Context context) {
        return "{}";
    }
}
