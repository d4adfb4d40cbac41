/*
 * Implemented by the game and registered through DLPush.setPushCallback to receive a clicked
 * push's link.
 */
package com.nortator.games.sdk.push.callback;

/**
 * @描述 游戏接收推送点击带来的站内链接
 */
public interface DLPushCallback {
    void onClickPushResp(String innerLink);
}
