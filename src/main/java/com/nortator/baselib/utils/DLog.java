/*
 * Gates every android.util.Log call behind one static flag set by init, so all output can be
 * switched on or off at once. Until init(true) runs, the flag stays false and each method does
 * nothing. Overloads without a tag log with an empty tag.
 */
package com.nortator.baselib.utils;

import android.util.Log;

public class DLog {

    private static boolean isPrintLog;

    public static void init(boolean printLog) {
        isPrintLog = printLog;
    }

    public static final void d(String TAG, String info) {
        if (isPrintLog)
            Log.d(TAG, info);
    }

    public static final void d(String info){
        if (isPrintLog) {
            Log.d("", info);
        }
    }

    /**
     * This and e(Throwable) log an empty message, so only the throwable and its stack trace show
     * up in the log.
     */
    public static final void d(Throwable info) {
        if (isPrintLog)
            Log.d("", "", info);
    }

    public static final void e(String TAG, String info, Throwable tr) {
        if (isPrintLog)
            Log.e(TAG, info, tr);
    }

    public static final void e(String TAG, String info) {
        if (isPrintLog)
            Log.e(TAG, info);
    }

    public static final void w(String TAG, String info) {
        if (isPrintLog)
            Log.w(TAG, info);
    }

    public static final void e(String info) {
        if (isPrintLog)
            Log.e("", info);
    }

    public static final void e(Throwable info) {
        if (isPrintLog)
            Log.e("", "", info);
    }

}
