package com.nortator.games.sdk.launcher.interfaces;

/**
 * 撤回隐私授权的回调
 */
public interface DLDisauthorizeCallback {

    /**
     * 用户确认撤回授权后调用
     */
    void onDisauthorize();
}
