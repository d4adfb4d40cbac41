/*
 * Immutable pair of a push platform name and the token it issued, handed to onRegisterSucceed,
 * which logs and stores both.
 */
package com.nortator.games.sdk.push;

/**
 * @描述 推送平台及其注册得到的 token
 */
public class DLPushPlatform {
    private final String platform;
    private final String token;

    public DLPushPlatform(String platform, String token) {
        this.platform = platform;
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }
}
