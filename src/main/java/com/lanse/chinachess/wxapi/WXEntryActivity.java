/*
 * Receives the WeChat SDK's callback intents, lets the SDK parse them into requests or responses,
 * and routes each response to one of two receivers. An auth response whose state equals
 * LoginWeChat.AUTH_STATE goes to the account login. Any other response goes to the static
 * gameHandler, if one has been set. The activity always finishes once the intent has been
 * dispatched or could not be dispatched.
 */
package com.lanse.chinachess.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页: 账号登录的授权结果交给 LoginWeChat,其他结果(游戏的授权、分享)交给 gameHandler
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** 游戏自己发起的微信请求的结果处理 */
    public static IWXAPIEventHandler gameHandler;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PlatformSdk.config().weChatAppId(), false);
        // A false result means the SDK had nothing to dispatch, so no callback will arrive to
        // close the activity.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery before the SDK reads it.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A SendAuth response with any other state, and every non-auth response, falls through to
        // gameHandler; with no gameHandler set it is dropped.
        if (resp instanceof SendAuth.Resp && LoginWeChat.AUTH_STATE.equals(((SendAuth.Resp) resp).state)) {
            LoginWeChat.onAuthResp((SendAuth.Resp) resp);
        } else if (gameHandler != null) {
            gameHandler.onResp(resp);
        }
        finish();
    }
}
