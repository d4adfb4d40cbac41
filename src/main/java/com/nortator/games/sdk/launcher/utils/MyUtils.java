/*
 * Launcher helpers that share one stored application Context and two shared-preference keys for
 * privacy versions. setPrivacyVersion saves the server version, agreePrivacy saves the agreed
 * version, and isPrivacyVersionChanged compares the two. showDisauthorizeTip clears agreement so
 * the launcher asks again. The dialog helpers post to the UI thread and build their views from
 * named layout resources.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.LauncherConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.ui.WebViewActivity;

/**
 * 启动模块的工具: 网页、权限框、撤回授权、剪切板、启动游戏页面、隐私协议版本
 */
public class MyUtils {

    //服务端下发的隐私协议版本号
    private static final String PRIVACY_VERSION = "dl_launcher_privacy_version";

    //用户同意时的隐私协议版本号
    private static final String PRIVACY_AGREED_VERSION = "dl_launcher_privacy_agreed_version";

    /**
     * Set by init and read by getLauncherIntent, so init must run first.
     */
    private static Context appContext;

    /**
     * 启动页调用, 保存 getLauncherIntent 所用的 Context
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 打开网页, 方向跟随当前页面
     */
    public static void startWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Example: called from a landscape activity, the web page opens in sensor landscape.
        intent.putExtra("isLandscape", activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
        activity.startActivity(intent);
    }

    /**
     * 权限设置框: 剪切板权限开关
     */
    public static void showPermissionDialog(final Activity activity) {
        // Posted to the UI thread so callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ResourcesUtil.getLayout(activity, "dl_launcher_permission_dialog"));
                Switch clipboard = (Switch) dialog.findViewById(ResourcesUtil.getId("dl_launcher_permission_clipboard"));
                // Shows the stored clipboard permission; each toggle is saved immediately, not
                // when the dialog closes.
                clipboard.setChecked(PlatformSharedUtils.getClipBoardPermission(activity));
                clipboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saves the new switch position through PlatformSharedUtils.
                        PlatformSharedUtils.setClipBoardPermission(activity, isChecked);
                    }
                });
                dialog.findViewById(ResourcesUtil.getId("dl_launcher_permission_close")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 撤回隐私授权提示框: 确认后撤回授权并回调
     */
    public static void showDisauthorizeTip(final Activity activity, final DLDisauthorizeCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CommonDialog.Builder(activity)
                        .setContent("撤回同意后，我们将停止收集和使用你的个人信息，你将无法继续使用游戏服务。确定撤回对隐私政策的同意吗？")
                        .setNegativeText("取消")
                        .setIsShowClose(false)
                        .setPositiveText("确定撤回")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositiveBtn() {
                                // Both flags are written before the callback, so the callback
                                // already sees agreement withdrawn.
                                PlatformSharedUtils.setDisAuthPrivacyTag(activity, true);
                                // With agreement cleared, LauncherActivity shows the consent
                                // dialog again on the next launch.
                                PlatformSharedUtils.setPrivacyIsAgree(activity, false);
                                // Called without a null check, so a callback must be supplied.
                                callback.onDisauthorize();
                            }

                            // Cancelling changes nothing and calls nothing.
                            @Override
                            public void onClickNegativeBtn() {

                            }
                        }).build().show();
            }
        });
    }

    /**
     * 剪切板中的文字, 没有时为 ""
     */
    public static String getClipBoardContent(Activity activity) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // No service, no clip or an empty clip all give "" instead of null.
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText turns non-text items, such as a URI, into text
        // where it can.
        CharSequence text = manager.getPrimaryClip().getItemAt(0).coerceToText(activity);
        return text == null ? "" : text.toString();
    }

    public static boolean copyContentToClipBoard(Activity activity, String content) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        // The label is null, and the new text replaces whatever clip was there before.
        manager.setPrimaryClip(ClipData.newPlainText(null, content));
        return true;
    }

    /**
     * 游戏页面(meta-data app_activity_name)的 Intent
     */
    public static Intent getLauncherIntent() {
        Intent intent = new Intent();
        // Combines the application Context stored by init with the class name from LauncherConfig;
        // no check is made that the component exists.
        intent.setClassName(appContext, LauncherConfig.gameActivityName);
        return intent;
    }

    /**
     * 保存服务端的隐私协议版本号; 已同意而未记下同意的版本时, 同意的就是这个版本
     */
    public static void setPrivacyVersion(Context context, String version) {
        // The server version is saved on every call and overwrites the previous one.
        PlatformSharedUtils.putAndApply(context, PRIVACY_VERSION, version);
        // A user marked as agreed with no recorded agreed version is pinned to this version, so
        // isPrivacyVersionChanged returns false for them. Once recorded, the agreed version is
        // never overwritten here.
        if (PlatformSharedUtils.getPrivacyIsAgree(context)
                && TextUtils.isEmpty((String) PlatformSharedUtils.get(context, PRIVACY_AGREED_VERSION, ""))) {
            PlatformSharedUtils.putAndApply(context, PRIVACY_AGREED_VERSION, version);
        }
    }

    public static String getPrivacyVersion(Context context) {
        // Empty string when no version has been saved yet.
        return (String) PlatformSharedUtils.get(context, PRIVACY_VERSION, "");
    }

    /**
     * 隐私协议版本与用户同意的版本不同时, 需再次征求同意
     */
    public static boolean isPrivacyVersionChanged(Context context) {
        String agreed = (String) PlatformSharedUtils.get(context, PRIVACY_AGREED_VERSION, "");
        // Example: agreed "2" with server "3" gives true. Agreed "" gives false whatever the
        // server sends, and so does agreed "3" with server "3".
        return !TextUtils.isEmpty(agreed)
                && !agreed.equals(getPrivacyVersion(context));
    }

    /**
     * 用户同意当前版本的隐私协议
     */
    public static void agreePrivacy(Context context) {
        PlatformSharedUtils.setPrivacyIsAgree(context, true);
        // Clears the withdrawal flag that showDisauthorizeTip sets.
        PlatformSharedUtils.setDisAuthPrivacyTag(context, false);
        // Copies the stored server version. If none has been stored yet, an empty agreed version
        // is saved, which isPrivacyVersionChanged treats as unchanged until setPrivacyVersion
        // fills it in.
        PlatformSharedUtils.putAndApply(context, PRIVACY_AGREED_VERSION, getPrivacyVersion(context));
    }
}
