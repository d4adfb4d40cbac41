/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient): registerPush answers later on
 * the main thread with the broadcast PushMessageReceiver understands, command "register" with result code 0 and
 * a regId digested from the app id, the app key and the package name; an empty app id or key answers code 1.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("command", "register");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            intent.putExtra("result_code", 1L);
        } else {
            intent.putExtra("result_code", 0L)
                    .putExtra("arguments", new String[]{regId(appId + "\n" + appKey + "\n" + app.getPackageName())});
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    /**
     * Only the app id, key and package name feed the regId, so all installs of a build share one,
     * unlike Xiaomi push, which gives each device its own.
     */
    private static String regId(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
