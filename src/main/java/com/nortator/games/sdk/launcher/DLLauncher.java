/*
 * Static entry points that open privacy pages in a web view, show permission and revoke prompts,
 * check a stored clipboard permission before clipboard reads and writes, record privacy agreement,
 * and show or remove a shade overlay. The page methods call PrivacyConfig.init the first time they
 * run, so configured URLs are loaded before a URL is chosen. When the clipboard permission is off,
 * a tip dialog is posted to the UI thread unless the caller asks to ignore it.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.ui.CommonDialog;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.games.sdk.launcher.utils.ShadeViewUtils;

public class DLLauncher {

    /**
     * Overlay from the latest showShadeImageView call; removeShadeImageView clears it, so a second
     * remove does nothing.
     */
    private static ShadeViewUtils shadeViewUtils;

    /**
     * 显示用户协议
     */
    public static void showPrivacyAgreement(Activity activity) {
        // Only the first page call loads the config; later calls skip it because isInit is then
        // true.
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        // A configured policy URL takes precedence; when it is empty, the enum's built-in URL is
        // used.
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.policyUrl) ? DLLauncherPageType.POLICY.getUrl() : PrivacyConfig.policyUrl);
    }

    /**
     * 显示用户指引
     * @param activity
     */
    public static void showPrivacyGuide(Activity activity) {
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.privacyGuideUrl) ? DLLauncherPageType.PRIVACY_GUIDE.getUrl() : PrivacyConfig.privacyGuideUrl);
    }

    /**
     * 显示用户指引(儿童)
     * @param activity
     */
    public static void showPrivacyGuideChildren(Activity activity) {
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        MyUtils.startWebView(activity, TextUtils.isEmpty(PrivacyConfig.privacyGuideChildrenUrl) ? DLLauncherPageType.PRIVACY_CHILDREN.getUrl() : PrivacyConfig.privacyGuideChildrenUrl);
    }

    /**
     * 进入pageType对应的页面
     * @param activity
     */
    public static void showPage(Activity activity, DLLauncherPageType pageType) {
        // Init must run before getUrl so that any configured override already written into the
        // enum constant is the page that opens.
        if(!PrivacyConfig.isInit){
            PrivacyConfig.init(activity.getApplicationContext());
        }
        MyUtils.startWebView(activity, pageType.getUrl());
    }

    /**
     * 权限授权框
     * @param activity
     */
    public static void showPermissionView(Activity activity) {
        MyUtils.showPermissionDialog(activity);
    }

    public static void disauthorize(Activity activity, DLDisauthorizeCallback disauthorizeCallback) {
        MyUtils.showDisauthorizeTip(activity, disauthorizeCallback);
    }

    /**
     * 获取剪切板内容
     * @param activity
     */
    public static String getCopyText(Activity activity, boolean isIgnore) {
        // Both denied branches return the same sentinel string, and isIgnore only decides whether
        // the tip dialog appears, so callers must compare the result with that sentinel to tell
        // denial apart from clipboard text.
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            if(isIgnore){
                return "PERMISSION_NOT_ALLOWED";
            }
            showClipBoardCloseTipDialog(activity);
            return "PERMISSION_NOT_ALLOWED";
        } else {
            return MyUtils.getClipBoardContent(activity);
        }
    }

    /**
     * 设置复制内容到剪切板
     * @param activity
     * @param contact
     */
    public static boolean copyText(Activity activity, String contact, boolean isIgnore) {
        // Denial returns false in both cases, and the dialog is skipped when isIgnore is true;
        // otherwise the result of the copy is returned.
        if (!PlatformSharedUtils.getClipBoardPermission(activity)) {
            if(isIgnore){
                return false;
            }
            showClipBoardCloseTipDialog(activity);
            return false;
        } else {
            return MyUtils.copyContentToClipBoard(activity, contact);
        }
    }

    /**
     * 设置privacyCheckBox
     * @param activity
     * @param value
     */
    public static void setPrivacyCheckBox(Activity activity, int value) {
        // Any non-zero value counts as agreement: 1 or -1 store true, and only 0 stores false.
        PlatformSharedUtils.setPrivacyIsAgree(activity, value != 0);
    }


    /**
     * 获取启动页面Intent
     */
    public static Intent getLauncherIntent() {
        return MyUtils.getLauncherIntent();
    }

    public static void showShadeImageView(Activity activity) {
        ResourcesUtil.init(activity);
        // Each call replaces the stored reference, so removeShadeImageView acts only on the most
        // recent overlay.
        shadeViewUtils = new ShadeViewUtils();
        shadeViewUtils.showShadeImageView(activity);
    }

    public static void removeShadeImageView() {
        if (shadeViewUtils != null) {
            shadeViewUtils.removeShadeImageView();
            shadeViewUtils = null;
        }
    }

    private static void showClipBoardCloseTipDialog(final Activity activity) {
        // runOnUiThread lets callers on any thread show the dialog; on the UI thread it runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The negative text is empty and a close button is shown; the positive button
                // opens the same permission dialog as showPermissionView.
                final CommonDialog dialog = new CommonDialog.Builder(activity)
                        .setContent("当前剪切板权限处于关闭状态，无法获取剪切板内容，请先打开相应权限。")
                        .setNegativeText("")
                        .setIsShowClose(true)
                        .setPositiveText("前往打开")
                        .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                            @Override
                            public void onClickPositiveBtn() {
                                MyUtils.showPermissionDialog(activity);
                            }

                            @Override
                            public void onClickNegativeBtn() {

                            }
                        }).build();
                dialog.show();
            }
        });
    }
}
