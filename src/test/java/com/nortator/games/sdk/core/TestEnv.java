/*
 * Prepares shared state for these tests: it writes config overrides, wipes cached static state in
 * core classes so each test starts from the saved config, and keeps at most one StubServer
 * running. server() loads params and then points the server URL at the new instance, so requests
 * made after it reach that server.
 */
package com.nortator.games.sdk.core;

import android.content.Context;

import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;

import stubserver.StubServer;

public final class TestEnv {
    /**
     * Used both as the config's AES key and as StubServer's key, so the client and server encrypt
     * alike.
     */
    public static final String AES_KEY = "nortatorTestKey1";
    /**
     * Kept so that the next call can stop the previous instance.
     */
    private static StubServer server;

    /** Saves extraJson (or null) and AES_KEY as the config overrides; clears core caches. */
    public static void config(Context context, String extraJson) {
        try {
            JSONObject json = new JSONObject(extraJson == null ? "{}" : extraJson);
            // The test key is added only when the caller has not set its own, which lets a test
            // override it.
            if (!json.has("dl_sdk_aes_secret_key")) {
                json.put("dl_sdk_aes_secret_key", AES_KEY);
            }
            PlatformSharedUtils.setAppConfig(context, json.toString());
            set(AESUtils.class, "secretKey", "");
            set(ConfigImpl.class, "deviceId", null);
            set(ButtonUtils.class, "lastButtonId", -1);
            // Re-inits with the current debug flag unchanged, then loads params from the new
            // overrides.
            ConfigImpl.getInstance().init(context, null, ConfigImpl.getInstance().isDebug());
            ConfigImpl.getInstance().getParams(context);
        } catch (Exception e) {
            // Wrapped as unchecked so callers in setUp need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts StubServer and points the server URL at it. */
    public static StubServer server(Context context) {
        try {
            if (server != null) {
                // Stops the previous test's server before a new one starts.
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
