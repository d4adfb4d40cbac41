package com.nortator.games.sdk.core;

import android.content.Context;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Test set-up shared by every area: the SDK config (with the AES key) and the stand-in server. */
public final class TestEnv {
    public static final String AES_KEY = "nortatorTestKey1";
    private static StubServer server;

    private TestEnv() {
    }

    /** Saves extraJson (may be null) plus the AES key as the config overrides and makes ConfigImpl read them. */
    public static void config(Context context, String extraJson) {
        try {
            JSONObject json = new JSONObject(extraJson == null ? "{}" : extraJson);
            json.put("dl_sdk_aes_secret_key", AES_KEY);
            PlatformSharedUtils.setAppConfig(context, json.toString());
            Field key = AESUtils.class.getDeclaredField("secretKey");
            key.setAccessible(true);
            key.set(null, "");
            ConfigImpl config = ConfigImpl.getInstance();
            config.init(context, null, config.isDebug());
            config.getParams(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the stand-in server (stopping the previous one) and points the SDK's server URL at it. */
    public static StubServer server(Context context) {
        try {
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(AES_KEY);
            ConfigImpl.getInstance().getParams(context);
            PlatformSharedUtils.setServerUrl(context, server.url());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
