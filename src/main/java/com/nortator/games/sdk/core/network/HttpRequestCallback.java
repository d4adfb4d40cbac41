/*
 * Callback contract for one request: either a result string or an error code with a message.
 */
package com.nortator.games.sdk.core.network;

/**
 * 网络请求回调, 都在主线程, onFinish 最后调用
 */
public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFailed(int errorCode, String message);

    void onFinish();
}
