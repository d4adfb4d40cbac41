/*
 * Reports the result of one account request, typed by what the request parses, together with a
 * bundle of extra values.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

/**
 * 账号服务请求回调(主线程)
 */
public interface OnRequestCallback<T> {

    void onRequestSuccess(T result, Bundle bundle);

    void onRequestFailed(int errorCode, String message);
}
