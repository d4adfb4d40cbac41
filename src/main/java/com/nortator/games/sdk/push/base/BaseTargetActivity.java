/*
 * Handles a tap on a push notification: it reports the click, decodes a URL-safe Base64 "params"
 * value into an in-app link, and hands that link to the registered push callback, or stores it
 * with DLPush.setInnerLink when no callback is set. It then opens the app and closes itself. When
 * the OPPO push plugin is present, params and launch_type are read from the query of the intent's
 * data URI; otherwise they come from intent extras. A failure anywhere in this sequence is logged
 * and still ends with the app opened.
 */
package com.nortator.games.sdk.push.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.PushPluginsUtils;

/**
 * @描述 sdk 推送跳转页面
 */
public class BaseTargetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String innerLink = null;
        String launchType = null;
        PlatformLog.d("推送 BaseTargetActivity onCreate" + intent);
        try {
            //点击上报
            PushNetwork.getInstance().reportClick(this.getApplicationContext());
            if (intent != null) {
                //判断是否是oppo推送
                if (PushPluginsUtils.oppoExists()) {
                    String params = intent.getData().getQueryParameter("params");
                    // A missing data URI or params value throws, and the catch below then just
                    // opens the app.
                    innerLink = new String(Base64.decode(params, Base64.URL_SAFE | Base64.NO_WRAP));
                    launchType = intent.getData().getQueryParameter("launch_type");
                    PlatformLog.d("Oppo推送 点击推送消息 innerLink: " + innerLink + " launchType: " + launchType);
                } else {
                    // A missing "params" extra gives null to Base64.decode, which throws; the
                    // catch below then only opens the app.
                    innerLink = new String(Base64.decode(intent.getStringExtra("params"), Base64.URL_SAFE | Base64.NO_WRAP));
                    launchType = intent.getStringExtra("launch_type");
                    PlatformLog.d("推送 点击推送消息 innerLink: " + innerLink + " launchType: " + launchType);
                }
                // launch_type "1" drops the link but still opens the app. For example, params
                // decoding to a link with launch_type "1" gives no callback and no stored link.
                if (!TextUtils.isEmpty(innerLink) && !"1".equals(launchType)) {
                    DLPushCallback pushCallback = DLPush.sharedInstance().getPushCallback();
                    if (pushCallback != null) {
                        pushCallback.onClickPushResp(innerLink);
                    } else {
                        // Without a callback, the link is kept through DLPush rather than being
                        // discarded.
                        DLPush.setInnerLink(innerLink);
                    }
                }
                //手动拉起应用程序
                PlatformUtils.openApp(this);
            }
        } catch (Exception e) {
            PlatformLog.d("push 处理消息异常: " + e);
            PlatformUtils.openApp(this);
        }
        // finish runs on every path, including a null intent, so this screen never stays on the
        // back stack.
        finish();
    }
}
