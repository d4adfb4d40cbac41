/*
 * Runs channel login in two steps. The channel service signs the player in and returns a channel
 * uid and session, which channelLogin exchanges with the account server. If the activity is an
 * account page, success goes to its loginSuccess and failure leaves the page flow to it. Otherwise
 * the result goes through AccUtils. Both outcomes clear AccConfig.channelAutoLogin. init must run
 * first, since it stores the activity that the one-argument login uses.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import channelservice.ChannelService;

/**
 * 渠道登录组件: 渠道服务登录后,用渠道的session向账号服务器换取登录信息
 */
public class ChannelSdk {

    private static final ChannelSdk INSTANCE = new ChannelSdk();

    /**
     * Set only by init. Until then, login(OnLoginCallback) passes null.
     */
    private Activity activity;

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    private ChannelSdk() {
    }

    public void init(Activity activity) {
        this.activity = activity;
        ChannelService.init(activity);
    }

    /**
     * 在游戏页面登录,结果直接回调
     */
    public void login(OnLoginCallback callback) {
        login(activity, callback);
    }

    /**
     * 在账号页面登录时成功交给页面(LOGIN_SUCCESS),失败留在着陆页;否则结果直接回调
     */
    public void login(final Activity activity, OnLoginCallback callback) {
        // The callback is stored in Account before the channel login starts, not passed down the
        // chain.
        Account.loginCallback = callback;
        ChannelService.login(activity, new ChannelService.LoginListener() {
            @Override
            public void onSuccess(String channelUid, String session) {
                AccountNetwork.getInstance().channelLogin(activity, channelUid, session, new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                        // Cleared on every outcome, including both failure paths through
                        // loginFailed.
                        AccConfig.channelAutoLogin = false;
                        // Account pages get the result bundle from AccountNetwork.login. Other
                        // activities get the token with status 0 through AccUtils.loginCallback.
                        if (activity instanceof FragmentHandleAble) {
                            ((FragmentHandleAble) activity).loginSuccess(bundle);
                        } else {
                            AccUtils.loginCallback(0, result.getToken(), ErrorResult.LOGIN_SUCCESS.getCode(),
                                    ErrorResult.LOGIN_SUCCESS.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                        // A server failure has already been shown by AccountNetwork.fail, so it
                        // shows no extra toast, unlike a channel failure.
                        loginFailed(activity);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                PlatformLog.e("渠道登录失败:" + code + "," + message);
                PlatformUtils.showToastOne(activity, ErrorResult.LOGIN_FAIL.getMessage());
                loginFailed(activity);
            }
        });
    }

    /**
     * For account pages, failure only clears the flag and leaves the page in charge; elsewhere
     * AccUtils.loginFail reports it.
     */
    private void loginFailed(Activity activity) {
        AccConfig.channelAutoLogin = false;
        if (!(activity instanceof FragmentHandleAble)) {
            AccUtils.loginFail();
        }
    }

    /**
     * Only logs the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLog.d("渠道 onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
