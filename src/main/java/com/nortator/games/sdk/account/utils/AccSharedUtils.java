/*
 * Reads and writes account-module values in one shared store named by ACC_SHARED_NAME, each under
 * its own key, through PlatformSharedUtils. The getters return a fixed default when a key was
 * never written.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

/**
 * 账号模块的本地存储(DL_ACC_SHARED_NAME)
 */
public class AccSharedUtils {

    private static final String ACC_SHARED_NAME = "DL_ACC_SHARED_NAME";

    /**
     * Only ever writes true, so once set this flag cannot be cleared through this class;
     * getSyncData reads false until then.
     */
    public static void setSyncData(Context context) {
        PlatformSharedUtils.putAndApply(context, ACC_SHARED_NAME, "DL_ACC_SYNC_DATA", true);
    }

    public static boolean getSyncData(Context context) {
        return (boolean) PlatformSharedUtils.get(context, ACC_SHARED_NAME, "DL_ACC_SYNC_DATA", false);
    }

    /**
     * Same one-way flag as setSyncData, kept under its own key.
     */
    public static void setSyncFile(Context context) {
        PlatformSharedUtils.putAndApply(context, ACC_SHARED_NAME, "DL_ACC_SYNC_FILE", true);
    }

    public static boolean getSyncFile(Context context) {
        return (boolean) PlatformSharedUtils.get(context, ACC_SHARED_NAME, "DL_ACC_SYNC_FILE", false);
    }

    public static void setLoginType(Context context, int loginType) {
        PlatformSharedUtils.putAndApply(context, ACC_SHARED_NAME, "DL_ACC_LOGIN_TYPE", loginType);
    }

    // 未登录过时为0(游客)
    public static int getLoginType(Context context) {
        // The cast to int assumes the stored value was written as an int, as setLoginType does.
        return (int) PlatformSharedUtils.get(context, ACC_SHARED_NAME, "DL_ACC_LOGIN_TYPE", 0);
    }

    // PlatformSharedUtils.setSdkToken 保存的SdkToken
    public static String getSdkToken(Context context) {
        return (String) PlatformSharedUtils.get(context, ACC_SHARED_NAME, "DL_ACC_SDK_TOKEN", "");
    }
}
