/*
 * Receives Xiaomi push SDK events and routes them into the SDK's push layer. Notification arrivals
 * and clicks are wrapped in a DLPushMessage tagged "xiaomi" and passed to the default receive
 * callback from DLPushHandler. A click also reports to the backend, opens the app and, if the
 * content Base64-decodes to a non-empty link, delivers that link to the registered DLPushCallback
 * or stores it with DLPush.setInnerLink. A successful "register" result forwards the first command
 * argument inside a DLPushPlatform. Pass-through messages, other command results and permission
 * requests are only logged.
 */
package com.nortator.games.sdk.xiaomiPush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLPushMessage;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.List;

/**
 * @describe 小米推送接收器
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Taken from the DLPushHandler singleton when the receiver object is constructed, then shared
     * by every callback of that object.
     */
    DLPushHandler handler = DLPushHandler.getInstance();

    // 接收服务器推送的透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PlatformLog.d("小米推送透传消息到达 message: " + message);
    }

    // 用户点击通知栏消息
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        DLPushMessage pushMessage = new DLPushMessage();
        pushMessage.setPlatform("xiaomi");
        pushMessage.setTitle(message.getTitle());
        pushMessage.setDescription(message.getDescription());
        // The payload keeps the raw, still-encoded content; the decoded link below is used only
        // for link delivery.
        pushMessage.setPayload(message.getContent());
        // Null or malformed content carries no link; the click is still reported and the app
        // opened.
        String innerLink;
        try {
            innerLink = new String(Base64.decode(message.getContent(), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (RuntimeException e) {
            innerLink = "";
        }
        PlatformLog.d("小米推送消息点击 message: " + message + "; innerLink:" + innerLink);
        //调用默认的后台点击上报
        PushNetwork.getInstance().reportClick(context);
        //调用默认通知点击回调
        handler.getDefaultPushReceiveCallback().onNotificationMessageClicked(context, pushMessage);
        //手动拉起应用
        PlatformUtils.openApp(context);
        if (!TextUtils.isEmpty(innerLink)) {
            DLPushCallback pushCallback = DLPush.sharedInstance().getPushCallback();
            if (pushCallback != null) {
                pushCallback.onClickPushResp(innerLink);
            } else {
                DLPush.setInnerLink(innerLink);
            }
        }
    }


    // 接收服务器推送的通知消息到达
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DLPushMessage pushMessage = new DLPushMessage();
        pushMessage.setPlatform("xiaomi");
        pushMessage.setTitle(message.getTitle());
        pushMessage.setDescription(message.getDescription());
        pushMessage.setPayload(message.getContent());
        PlatformLog.d("小米推送消息到达 message: " + message);
        //调用默认的消息接收回调，用于扩展
        handler.getDefaultPushReceiveCallback().onNotificationMessageArrived(context, pushMessage);
    }

    // 小米推送指令结果回调
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PlatformLog.d("小米推送消息指令到达 command: " + message.getCommand());
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null for each missing position instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    }

    // 小米推送注册结果回调
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        PlatformLog.d("小米推送消息注册结果 command: " + command + ",code:" + message.getResultCode());
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);//regId
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a "register" command with result code 0 is forwarded. A failed registration or any
        // other command is only logged, so no DLPushPlatform reaches the default callback.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                //成功
                DLPushPlatform pushPlatform = new DLPushPlatform("xiaomi",
                        cmdArg1);
                //调用默认的消息接收回调，用于扩展
                handler.getDefaultPushReceiveCallback().onRegisterSucceed(context, pushPlatform);
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass handling runs first, and the missing permissions are then logged as a
        // readable array.
        super.onRequirePermissions(context, permissions);
        PlatformLog.d("onRequirePermissions 缺少权限: " + Arrays.toString(permissions));
    }
}
