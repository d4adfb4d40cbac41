/*
 * Platform helpers used across the SDK. They cover toasts that ignore empty text, a persistent
 * device identifier, readers for manifest meta-data and the signing certificate, a fade
 * transition, screen metrics saved through PlatformSharedUtils, and relaunching the app's entry
 * activity.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.UUID;

/**
 * 平台常用工具
 */
public class PlatformUtils {

    public static void showToast(Activity activity, String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            SdkToast.show(activity, msg);
        }
    }

    public static void showToastOne(Activity activity, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            SdkToast.showOne(activity, msg);
        }
    }

    /**
     * 本地保存的设备标识 (加密保存, 这里解密); 没有时生成一个并保存
     */
    public static String getLocalDeviceId(Context context) {
        String stored = PlatformSharedUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(stored)) {
            // The stored value is decoded; if decoding gives an empty result, a new id is
            // generated and stored over the old value.
            String id = AESUtils.decode(stored);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        // A random UUID without hyphens, which is 32 hex characters, is saved so that later calls
        // return the same id.
        String id = UUID.randomUUID().toString().replace("-", "");
        PlatformSharedUtils.setDeviceId(context, id);
        return id;
    }

    /**
     * application 的 meta-data, 没有时返回 null
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any meta-data type is turned into text, so an integer value 5 comes back as "5"; a
            // missing key or a failure gives null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            PlatformLog.e("读取meta-data异常 : " + e);
        }
        return null;
    }

    /**
     * 签名证书的十六进制字符串
     */
    public static String getSignatures(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                StringBuilder sb = new StringBuilder();
                // Only the first signature is used, and each byte becomes two lowercase hex
                // digits, so byte -1 gives "ff".
                for (byte b : info.signatures[0].toByteArray()) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            PlatformLog.e("读取签名异常 : " + e);
        }
        // No signatures or an error gives an empty string, not null.
        return "";
    }

    /**
     * SDK 页面进入动画
     */
    public static void startAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 记录状态栏高度和是否刘海屏
     */
    public static void setScreenSizeAndDesign(Activity activity) {
        // The system status-bar dimension is looked up by name; if it isn't found, the stored
        // height is left unchanged.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            PlatformSharedUtils.setStatusBarHeight(activity, activity.getResources().getDimensionPixelSize(resId));
        }
        boolean notch = false;
        // Display cutouts exist from API 28. Earlier versions, a missing window, or a decor view
        // with no root insets yet (not attached) all count as no notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            notch = decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
        }
        // The flag is always written, so an earlier true is overwritten by false.
        PlatformSharedUtils.setNotchScreen(activity, notch);
    }

    /**
     * 打开应用 (启动入口 Activity)
     */
    public static void openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-Activity Context start the activity; with no launch intent,
            // nothing happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
