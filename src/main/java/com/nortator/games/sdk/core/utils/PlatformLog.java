/*
 * Writes log lines to android.util.Log under the fixed tag DL_SDK_PLATFORM or a tag the caller
 * gives. The single-letter methods d, e and i write only when PlatformSdk.config().isDebug() is
 * true, and that is checked on every call. The doubled-letter methods dd, ee and ii always write.
 * The Exception and Throwable overloads of e log toString and the stack trace.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Log的封装
 */

public class PlatformLog {

    public final static String TAG = "DL_SDK_PLATFORM";


    public static void d(String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static void e(Throwable e) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (PlatformSdk.config().isDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * No debug check, so this output also appears when the config's debug flag is off.
     */
    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ii(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Only printStackTrace runs here, so no line is written under TAG.
     */
    public static void ee(Exception e) {
        e.printStackTrace();
    }

    public static void ee(Throwable e) {
        e.printStackTrace();
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }

}
