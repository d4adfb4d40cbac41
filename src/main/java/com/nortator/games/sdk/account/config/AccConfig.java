/*
 * Holds mutable, process-wide account state and tells, by class lookup, which optional login
 * plugins are packaged. Every shown caller reads and writes it on the main thread.
 */
package com.nortator.games.sdk.account.config;

/**
 * 账号模块的运行状态与登录组件
 */
public class AccConfig {

    /**
     * 当前登录方式: 0 游客, 1 通行证, 2 微信, 4 渠道, 5 授权码
     */
    public static int nowLoginType = 0;

    /**
     * 渠道登录进行中,渠道登录结束时由ChannelSdk清除
     */
    public static boolean channelAutoLogin = false;

    /**
     * Each check looks up this package prefix joined to a simple class name, e.g. "LoginWeChat".
     */
    private static final String PLUGINS = "com.nortator.games.sdk.account.plugins.";

    public static boolean commonExists() {
        return exists("LoginCommon");
    }

    public static boolean wechatExists() {
        return exists("LoginWeChat");
    }

    public static boolean guestExists() {
        return exists("LoginGuest");
    }

    public static boolean channelExists() {
        return exists("ChannelSdk");
    }

    public static boolean webcastExists() {
        return exists("LoginWebcast");
    }

    // 登录组件是否打包进来
    private static boolean exists(String name) {
        // Class.forName also initialises the plugin class the first time it is found.
        try {
            Class.forName(PLUGINS + name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
