/*
 * Receives the real-name information once verification finishes.
 */
package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;

/**
 * 实名结果回调
 */
public interface OnRealNameCallback {

    void onResult(RealNameInfo realNameInfo);
}
