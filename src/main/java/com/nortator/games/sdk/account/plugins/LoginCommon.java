/*
 * Handles account-and-password login. Given a stored account and password in the bundle, it logs
 * in through AccountNetwork.passLogin and reports success to the page handler. Without them, or
 * for the COMMON_LOGIN id, it opens the login page once. A failed login falls back to the landing
 * page, but only if no landing or login page is already shown.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 通行证(账号密码)登录组件
 */
public class LoginCommon {

    private static final LoginCommon INSTANCE = new LoginCommon();

    public static LoginCommon getInstance() {
        return INSTANCE;
    }

    private LoginCommon() {
    }

    /**
     * 用bundle中的 LOGIN_ACCOUNT / PASSWORD 登录,没有时打开账号登录页
     */
    public void login(final Activity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                      final FragmentHandleAble handler) {
        // A null bundle counts as having no credentials.
        String account = bundle == null ? null : bundle.getString("LOGIN_ACCOUNT");
        String password = bundle == null ? null : bundle.getString("PASSWORD");
        // An empty account or password opens the login page instead of sending a request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            switchDialog(activity, "COMMON_LOGIN", bundle);
            return;
        }
        AccountNetwork.getInstance().passLogin(activity, account, password, handler, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle resultBundle) {
                // handler is used without a null check, so a login with stored credentials needs a
                // page handler.
                handler.loginSuccess(resultBundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                PlatformLog.e("通行证登录失败:" + errorCode + "," + message);
                // The error itself was already shown by AccountNetwork.fail; this only offers
                // another way to log in.
                showLanding(activity, handler);
            }
        });
    }

    /**
     * 通行证相关页面: COMMON_LOGIN 为账号密码登录页,COMMON_AUTO_LOGIN / COMMON_RE_LOGIN 直接登录
     */
    public void switchDialog(Activity activity, String id, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if ("COMMON_LOGIN".equals(id)) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // Checking for the tag stops a second login page from being stacked on the first.
            if (fragmentActivity.getSupportFragmentManager().findFragmentByTag(id) == null) {
                bundle.putString("LOGIN_MODE", "COMMON");
                // LOGIN_MODE COMMON is written into the bundle passed to the login page, which is
                // added under the id used for the lookup.
                AccUtils.addBeginTransaction(fragmentActivity, new LoginFragment(), id, bundle);
            }
        } else if ("COMMON_AUTO_LOGIN".equals(id) || "COMMON_RE_LOGIN".equals(id)) {
            // Casts the activity, so these ids are only valid from an activity that implements
            // FragmentHandleAble.
            login(activity, null, bundle, (FragmentHandleAble) activity);
        } else {
            PlatformLog.e("LoginCommon 没有该页面:" + id);
        }
    }

    /**
     * 登录失败且没有任何登录页时显示着陆页,让玩家另选登录方式
     */
    static void showLanding(Activity activity, FragmentHandleAble handler) {
        if (!(activity instanceof FragmentActivity) || handler == null) {
            return;
        }
        // Any of these pages already being present means the player still has a way to log in, so
        // nothing is added.
        for (String tag : new String[]{"LANDING", "COMMON_LOGIN", "WEBCAST_LOGIN", "SWITCH_WEBCAST_ACCOUNT"}) {
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return;
            }
        }
        Bundle bundle = new Bundle();
        // The landing page is opened with IS_SHOW_PRIVACY set to false.
        bundle.putBoolean("IS_SHOW_PRIVACY", false);
        handler.switchDialog("LANDING", bundle);
    }
}
