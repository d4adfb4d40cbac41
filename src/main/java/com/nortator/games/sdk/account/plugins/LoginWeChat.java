/*
 * WeChat login in two halves joined by static state. login checks that WeChat is installed,
 * remembers the activity and handler, and sends an auth request tagged with AUTH_STATE. Later,
 * onAuthResp reads those remembered values. It turns a failed or cancelled auth into a toast plus
 * a return to the landing page, and otherwise sends the auth code to AccountNetwork. login must
 * therefore run before onAuthResp, and each new login replaces the remembered page.
 */
package com.nortator.games.sdk.account.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录组件: 微信授权拿到code,由账号服务器换取登录信息
 */
public class LoginWeChat {

    /** 账号登录发出的授权请求的标识,WXEntryActivity 据此把结果交回这里 */
    public static final String AUTH_STATE = "dl_sdk_wechat_login";

    /**
     * Created by init on the first login and reused by later ones; a later init call replaces it.
     */
    private static IWXAPI api;
    private static Activity loginActivity;
    private static FragmentHandleAble loginHandler;

    public static void init(Activity activity) {
        String appId = PlatformSdk.config().weChatAppId();
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void login(Activity activity, FragmentHandleAble handler) {
        if (api == null) {
            init(activity);
        }
        // With WeChat missing, no request is sent and nothing is remembered; the user goes back to
        // the landing page.
        if (!api.isWXAppInstalled()) {
            PlatformUtils.showToastOne(activity, ErrorResult.WECHAT_NO_INSTALL.getMessage());
            LoginCommon.showLanding(activity, handler);
            return;
        }
        // Stored only after the install check, so onAuthResp acts on the page that sent the latest
        // request.
        loginActivity = activity;
        loginHandler = handler;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    /**
     * WXEntryActivity 收到的授权结果: 成功时用code登录
     */
    public static void onAuthResp(SendAuth.Resp resp) {
        final Activity activity = loginActivity;
        final FragmentHandleAble handler = loginHandler;
        // A null activity means login never got past the install check in this process. A
        // finishing one can no longer show UI, so the response is dropped.
        if (activity == null || activity.isFinishing()) {
            PlatformLog.e("微信授权返回时登录页面已关闭");
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // User cancellation and other errors get different toast messages, but both return to
            // the landing page.
            PlatformUtils.showToastOne(activity, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                    ? ErrorResult.LOGIN_CANCEL.getMessage() : ErrorResult.WECHAT_AUTH_FAIL.getMessage());
            LoginCommon.showLanding(activity, handler);
            return;
        }
        AccountNetwork.getInstance().weChatLogin(activity, resp.code, handler, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle bundle) {
                handler.loginSuccess(bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                LoginCommon.showLanding(activity, handler);
            }
        });
    }
}
