/*
 * Holds one shared instance whose init only logs the host package name.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 埋点工具类(本工程只有初始化)
 */
public class BiUtils {

    private static final BiUtils INSTANCE = new BiUtils();

    public static BiUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        PlatformLog.d("埋点初始化: " + context.getPackageName());
    }
}
