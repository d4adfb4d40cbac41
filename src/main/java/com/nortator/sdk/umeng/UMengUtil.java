/*
 * Connects the game to Umeng analytics and to WeChat and QQ for login and sharing. init must run
 * first: it stores the activity that every other method uses, and it installs a handler on
 * WXEntryActivity so that WeChat responses reach onWeChatResp. Login and WeChat shares each go
 * through a newly created and registered IWXAPI. Other platforms get a system send intent limited
 * to the QQ package. Results meant for Lua are passed on by tellLua.
 */
package com.nortator.sdk.umeng;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanse.chinachess.wxapi.WXEntryActivity;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 友盟统计(设备号, 退出时上报)与分享/微信授权。
 * 分享平台: SHARE_WECHAT 微信好友, SHARE_WECHAT_CIRCLE 朋友圈(微信 OpenSDK), 其他平台用系统分享发给 QQ。
 */
public class UMengUtil {

    /**
     * The share methods compare against these two codes. Any other value, for example 3, takes the
     * QQ send-intent path.
     */
    public static final int SHARE_WECHAT = 1;
    public static final int SHARE_WECHAT_CIRCLE = 2;

    /** 本类发起的微信授权的 state, 用来从 WXEntryActivity 交回的结果中认出它 */
    public static final String AUTH_STATE = "chinachess_game_auth";

    /**
     * Set by init and read by every other method, so init must be called before any of them.
     */
    private static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
        // Replaces whatever handler WXEntryActivity held, so only the latest init receives
        // responses. Requests coming from WeChat are ignored.
        WXEntryActivity.gameHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                onWeChatResp(resp);
            }
        };
    }

    public static String getUMID() {
        return UMConfigure.getUMIDString(sActivity);
    }

    public static void onFinish() {
        MobclickAgent.onKillProcess(sActivity);
    }

    /**
     * Creates and registers a new IWXAPI on every call, so a share can use an AppID other than the
     * game's (see share) without a cached instance for each AppID.
     */
    private static IWXAPI wxApi(String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(sActivity, appId);
        api.registerApp(appId);
        return api;
    }

    public static boolean isInstallWeChat() {
        return wxApi(PlatformSdk.config().weChatAppId()).isWXAppInstalled();
    }

    /** 微信授权, 授权码通过 Lua 全局函数 Java_call_wechat_auth 返回; 失败或未安装微信时为 "" */
    public static void doWeChatAuth() {
        IWXAPI api = wxApi(PlatformSdk.config().weChatAppId());
        // When WeChat is not installed, no request is sent and Lua gets an empty code at once, so
        // its callback still fires.
        if (!api.isWXAppInstalled()) {
            tellLua("Java_call_wechat_auth", "");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state lets onWeChatResp tell this login's answer apart from other SendAuth responses
        // that pass through WXEntryActivity.
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    /** WXEntryActivity 收到的微信回应: 本类发起的授权结果交给 Lua */
    private static void onWeChatResp(BaseResp resp) {
        // Other response types, such as share results, and auth responses with a different state
        // are dropped. A cancelled or failed auth gives Lua an empty string instead of a code.
        if (resp instanceof SendAuth.Resp && AUTH_STATE.equals(((SendAuth.Resp) resp).state)) {
            tellLua("Java_call_wechat_auth", resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "");
        }
    }

    /** 分享网页; wxgzappid 为分享所用的微信 AppID, 为空时用游戏的 */
    public static void share(String url, int platform, String text, String title, String wxgzappid) {
        if (platform == SHARE_WECHAT || platform == SHARE_WECHAT_CIRCLE) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = text;
            sendToWeChat(TextUtils.isEmpty(wxgzappid) ? PlatformSdk.config().weChatAppId() : wxgzappid, msg, platform);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
            startSend(intent);
        }
    }

    public static void shareImage(String path, int platform) {
        if (platform == SHARE_WECHAT || platform == SHARE_WECHAT_CIRCLE) {
            WXImageObject image = new WXImageObject();
            image.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage(image);
            sendToWeChat(PlatformSdk.config().weChatAppId(), msg, platform);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The path is parsed as it is, so a plain path such as /sdcard/b.png becomes a Uri
            // with no scheme.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            startSend(intent);
        }
    }

    private static void sendToWeChat(String appId, WXMediaMessage msg, int platform) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // SHARE_WECHAT_CIRCLE goes to the timeline (Moments); SHARE_WECHAT goes to a chat session.
        req.scene = platform == SHARE_WECHAT_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi(appId).sendReq(req);
    }

    private static void startSend(Intent intent) {
        // Limiting the package means the chooser offers only QQ's targets.
        intent.setPackage("com.tencent.mobileqq");
        sActivity.startActivity(Intent.createChooser(intent, "分享"));
    }

    private static void tellLua(final String name, final String value) {
        // Queues the Lua call on the Cocos2d-x GL thread, whichever thread the result arrived on.
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }
}
