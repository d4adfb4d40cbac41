/*
 * Reports whether a permission request succeeded or failed.
 */
package com.nortator.games.sdk.core.permissions.interfaces;

/**
 * 权限申请结果回调
 */
public interface OnPermissionsCallback {
    void onSuccess();

    void onFailed();
}
