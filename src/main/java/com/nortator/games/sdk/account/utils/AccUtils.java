/*
 * Gathers the account module's helpers: opening the account activity on a named page, adding and
 * removing pages by tag, opening the web view activity, and a one-time password migration.
 * loginCallback is the single exit for login results; it records the login state in shared storage
 * and then calls the static Account.loginCallback. Page transactions use commitAllowingStateLoss,
 * so they do not throw after the activity has saved its state.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 账号模块工具类
 */
public class AccUtils {

    private static final String WEB_VIEW_ACTIVITY = "com.nortator.games.sdk.launcher.ui.WebViewActivity";

    /**
     * 打开账号页面, page 为页面标识
     */
    public static void startAccountActivity(Activity activity, String page, Bundle bundle) {
        // A null bundle is replaced, but a given bundle is changed in place by adding LOGIN_PAGE,
        // and the whole bundle travels as the LOGIN_PARAMS extra.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("LOGIN_PAGE", page);
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("LOGIN_PARAMS", bundle);
        activity.startActivity(intent);
        PlatformUtils.startAnim(activity);
    }

    /**
     * 显示页面: 页面为空或已显示时不处理
     */
    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
        // Skipping an already added fragment avoids the exception the fragment manager throws when
        // the same instance is added twice.
        if (activity == null || fragment == null || fragment.isAdded()) {
            return;
        }
        fragment.setArguments(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Dialog fragments are added without a container so they show as dialogs; other pages are
        // placed over android.R.id.content.
        if (fragment instanceof DialogFragment) {
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void closeFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog is dismissed and any other fragment removed; an unknown tag does nothing.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 登录结果回调给游戏,成功时保存SdkToken和uid
     */
    public static void loginCallback(int status, String token, int code, String message) {
        Context context = PlatformSdk.config().getContext();
        if (context != null) {
            // IS_LOGIN is true only for status 0, and only then are the token and the SqliteUtils
            // login uid saved.
            PlatformSharedUtils.putAndApply(context, "IS_LOGIN", status == 0);
            if (status == 0) {
                PlatformSharedUtils.setSdkToken(context, token);
                PlatformSharedUtils.setLoginUid(context, SqliteUtils.getInstance().getLoginUid());
            }
        }
        if (Account.loginCallback != null) {
            // Example: loginFail passes status -1, so IS_LOGIN becomes false and the game receives
            // an empty token with the LOGIN_FAIL code and message.
            Account.loginCallback.onResult(status, status == 0 ? token : "", code, message);
        } else {
            PlatformLog.e("登录回调为空,code = " + code);
        }
    }

    public static void loginFail() {
        loginCallback(-1, "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
    }

    public static void startPortWebView(Activity activity, String url) {
        startWebView(activity, url, false);
    }

    public static void startLandWebView(Activity activity, String url) {
        startWebView(activity, url, true);
    }

    private static void startWebView(Activity activity, String url, boolean isLandscape) {
        Intent intent = new Intent();
        intent.setClassName(activity, WEB_VIEW_ACTIVITY);
        intent.putExtra("url", url);
        intent.putExtra("isLandscape", isLandscape);
        activity.startActivity(intent);
    }

    /**
     * 旧版本明文保存的账号密码加密存储,只做一次
     */
    public static void encryptHistoryData(Context context) {
        // The done flag is written only after encryptPasswords returns, so if encryption throws,
        // the flag stays unset and the next call tries again.
        if (!PlatformSharedUtils.getEncryptHistoryData(context)) {
            SqliteUtils.getInstance().encryptPasswords();
            PlatformSharedUtils.setEncryptHistoryData(context);
        }
    }
}
