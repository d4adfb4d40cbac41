/*
 * Supplies one shared DefaultPushReceiveCallback that platform receivers can forward registration,
 * arrival and click events to. Registration saves the token and platform name through
 * DLPushSharedUtils and then asks PushNetwork to upload the token. Arrival and click only write a
 * debug log.
 */
package com.nortator.games.sdk.push;

import android.content.Context;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

/**
 * @描述 各推送平台接收器共用的默认处理
 */
public class DLPushHandler {

    private static final DLPushHandler instance = new DLPushHandler();

    private final DefaultPushReceiveCallback defaultPushReceiveCallback = new DefaultPushReceiveCallback();

    public static DLPushHandler getInstance() {
        return instance;
    }

    public DefaultPushReceiveCallback getDefaultPushReceiveCallback() {
        return defaultPushReceiveCallback;
    }

    /**
     * 默认的推送接收回调
     */
    public static class DefaultPushReceiveCallback {

        //注册成功：保存 token 和平台，再上传 token（注册时还没有运营 token）
        public void onRegisterSucceed(Context context, DLPushPlatform pushPlatform) {
            PlatformLog.d("推送注册成功 platform: " + pushPlatform.getPlatform() + " token: " + pushPlatform.getToken());
            // Both values are saved before the upload, so later reads through DLPushSharedUtils
            // return this registration whatever the upload does.
            DLPushSharedUtils.setPushToken(context, pushPlatform.getToken());
            DLPushSharedUtils.setPushPlatform(context, pushPlatform.getPlatform());
            PushNetwork.requestUploadToken(context, "");
        }

        public void onNotificationMessageArrived(Context context, DLPushMessage message) {
            PlatformLog.d("推送消息到达 " + message);
        }

        public void onNotificationMessageClicked(Context context, DLPushMessage message) {
            PlatformLog.d("推送消息点击 " + message);
        }
    }
}
