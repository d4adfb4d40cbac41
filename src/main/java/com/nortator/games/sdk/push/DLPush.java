/*
 * A process-wide singleton stores the DLPushCallback the game registers. innerLink is static
 * rather than per instance, so it can be written and read without going through sharedInstance.
 */
package com.nortator.games.sdk.push;

import com.nortator.games.sdk.push.callback.DLPushCallback;

/**
 * @描述 推送入口：游戏设置的点击回调，以及没有回调时留下的站内链接
 */
public class DLPush {

    private static final DLPush instance = new DLPush();

    //没有回调时点击推送带来的站内链接，游戏稍后读取
    private static String innerLink;

    /**
     * Null until the game calls setPushCallback, so readers have to check before calling
     * onClickPushResp.
     */
    private DLPushCallback pushCallback;

    public static DLPush sharedInstance() {
        return instance;
    }

    public DLPushCallback getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(DLPushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public static void setInnerLink(String link) {
        innerLink = link;
    }

    public static String getInnerLink() {
        return innerLink;
    }
}
