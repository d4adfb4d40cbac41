/*
 * Detects whether a push SDK is bundled by loading its entry class by name. A
 * ClassNotFoundException means absent and gives false.
 */
package com.nortator.games.sdk.push.utils;

/**
 * @描述 判断各推送插件是否打包进来
 */
public class PushPluginsUtils {

    //OPPO 推送 SDK 的入口类
    private static final String OPPO_PUSH_CLASS = "com.heytap.msp.push.HeytapPushManager";

    public static boolean oppoExists() {
        try {
            Class.forName(OPPO_PUSH_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
