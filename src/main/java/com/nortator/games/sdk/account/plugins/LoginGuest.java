/*
 * Guest login through a single shared instance: guestLogin asks AccountNetwork for a login tied to
 * this device. On success it first hands the result bundle to the page handler's loginSuccess and
 * only then to the optional caller callback; failures are logged and passed on. login is the
 * landing-page shortcut that uses the host activity itself as the handler.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 游客登录组件: 以本机设备登录
 */
public class LoginGuest {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final LoginGuest INSTANCE = new LoginGuest();

    public static LoginGuest getInstance() {
        return INSTANCE;
    }

    private LoginGuest() {
    }

    /**
     * 成功时交给页面处理者 loginSuccess,再回调 callback
     */
    public void guestLogin(Activity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                           final FragmentHandleAble handler, final OnRequestCallback<LoginBean> callback) {
        AccountNetwork.getInstance().guestLogin(activity, handler, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle resultBundle) {
                // handler is used without a check, so it must be non-null; callback may be null
                // and is skipped then.
                handler.loginSuccess(resultBundle);
                if (callback != null) {
                    callback.onRequestSuccess(result, resultBundle);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                PlatformLog.e("游客登录失败:" + errorCode + "," + message);
                if (callback != null) {
                    callback.onRequestFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * 着陆页的游客登录
     */
    public void login(Activity activity, Bundle bundle) {
        // The activity is cast to FragmentHandleAble, so only a host that implements that
        // interface may call this; no caller callback is passed.
        guestLogin(activity, null, bundle, (FragmentHandleAble) activity, null);
    }
}
