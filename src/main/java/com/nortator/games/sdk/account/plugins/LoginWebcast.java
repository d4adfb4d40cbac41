package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.webcast.WebcastLoginFragment;
import com.nortator.games.sdk.account.ui.webcast.WebcastSwitchFragment;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 授权码登录组件
 */
public class LoginWebcast {

    private static final LoginWebcast INSTANCE = new LoginWebcast();

    public static LoginWebcast getInstance() {
        return INSTANCE;
    }

    private LoginWebcast() {
    }

    /**
     * 用bundle中的 WEBCAST_AUTH_CODE 登录,没有时打开授权码输入页
     */
    public void login(final Activity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                      final FragmentHandleAble handler) {
        String authCode = bundle == null ? null : bundle.getString("WEBCAST_AUTH_CODE");
        if (TextUtils.isEmpty(authCode)) {
            switchDialog(activity, "WEBCAST_LOGIN", bundle);
            return;
        }
        AccountNetwork.getInstance().authCodeLogin(activity, authCode, handler, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle resultBundle) {
                handler.loginSuccess(resultBundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                PlatformLog.e("授权码登录失败:" + errorCode + "," + message);
                if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("WEBCAST_LOGIN") == null
                        && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SWITCH_WEBCAST_ACCOUNT") == null) {
                    LoginCommon.showLanding(activity, handler);
                }
            }
        });
    }

    /**
     * WEBCAST_LOGIN 输入授权码; SWITCH_WEBCAST_ACCOUNT 选择登录过的授权码账号(没有时输入授权码)
     */
    public void switchDialog(Activity activity, String id, Bundle bundle) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        Fragment fragment;
        if ("SWITCH_WEBCAST_ACCOUNT".equals(id) && !SqliteUtils.getInstance().getWebcastAccList().isEmpty()) {
            fragment = new WebcastSwitchFragment();
        } else {
            id = "WEBCAST_LOGIN";
            fragment = new WebcastLoginFragment();
        }
        if (fragmentActivity.getSupportFragmentManager().findFragmentByTag(id) == null) {
            AccUtils.addBeginTransaction(fragmentActivity, fragment, id, bundle);
        }
    }
}
