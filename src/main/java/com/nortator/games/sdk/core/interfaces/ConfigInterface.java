/*
 * Declares the configuration service: keyed bool, int and string lookups, a device id, an emulator
 * check, string encryption and decryption, response decryption by key, and an anti-plugging check
 * that reports through a callback.
 */
package com.nortator.games.sdk.core.interfaces;

import android.content.Context;

import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;

/***
 * 描述: 配置管理接口
 */
public interface ConfigInterface {

    boolean getConfigBoolValue(String key);

    int getConfigIntValue(String key);

    String getConfigStringValue(String key);

    String deviceId();

    boolean isEmulator(Context context);

    String AESEncrypt(String str);

    String AESDecrypt(String str);

    String getDecryptResponseInfo(String key, String data);

    void antiPlugging(Context context, AntiPluggingCallback callback);
}
