/*
 * Auth-code login through a shared instance. login takes the code from the WEBCAST_AUTH_CODE
 * bundle entry, and with none it opens the code entry page through switchDialog. With a code, it
 * asks AccountNetwork to log in, hands success to the handler, and sends failure back to the
 * landing page. switchDialog picks which WebcastFragment page to show, based on whether any
 * auth-code accounts are stored.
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
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.webcast.WebcastFragment;
import com.nortator.games.sdk.account.utils.AccUtils;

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
        // A null bundle is treated the same as a missing code.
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
                LoginCommon.showLanding(activity, handler);
            }
        });
    }

    /**
     * WEBCAST_LOGIN 输入授权码; SWITCH_WEBCAST_ACCOUNT 选择登录过的授权码账号(没有时输入授权码)
     */
    public void switchDialog(Activity activity, String id, Bundle bundle) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        // Any id other than SWITCH_WEBCAST_ACCOUNT becomes WEBCAST_LOGIN, and so does
        // SWITCH_WEBCAST_ACCOUNT when SqliteUtils holds no auth-code accounts; e.g. a switch
        // request with zero saved accounts opens the input page.
        if (!"SWITCH_WEBCAST_ACCOUNT".equals(id) || SqliteUtils.getInstance().getWebcastAccList().isEmpty()) {
            id = "WEBCAST_LOGIN";
        }
        // The tag lookup keeps a repeated call from stacking a duplicate page. The activity must
        // be a FragmentActivity for the cast above.
        if (fragmentActivity.getSupportFragmentManager().findFragmentByTag(id) == null) {
            AccUtils.addBeginTransaction(fragmentActivity, new WebcastFragment(), id, bundle);
        }
    }
}
