/*
 * Static accessors that Lua and other Java code call for app and device information. All of them
 * depend on the activity stored by init, which AppActivity calls in onCreate. Package-manager
 * failures come back as defaults (0, "" or false) instead of being thrown.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.security.MessageDigest;

/**
 * 给 Lua 和 PlatformFunction 读取应用与设备信息; AppActivity 启动时 init。
 */
public class LuajHelper {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
        return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), flags);
    }

    public static int getVersionCode() {
        try {
            // Returns 0 when the package info cannot be read.
            return packageInfo(0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersion() {
        try {
            return packageInfo(0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 渠道号, 来自 SDK 配置 */
    public static String getChannel() {
        return PlatformSdk.config().channel();
    }

    public static String getPackageName() {
        return sActivity.getPackageName();
    }

    /** 签名证书的 MD5 (小写十六进制), 没有签名时为 "" */
    public static String getApkSignatureMd5() {
        try {
            PackageInfo info = packageInfo(PackageManager.GET_SIGNATURES);
            // An unsigned or unreadable package gives "".
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                // %02x turns each digest byte into two lowercase hex digits, negative bytes
                // included (-1 becomes "ff"), so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 该包名的应用是否已安装 */
    public static boolean canOpenApplication(String pkg) {
        try {
            // Only a missing package counts as not installed; any other exception is passed on.
            sActivity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidSDkInt() {
        // Returned as a string, for example "28" on an API 28 device.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
