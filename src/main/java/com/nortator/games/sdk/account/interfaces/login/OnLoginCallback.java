package com.nortator.games.sdk.account.interfaces.login;

/**
 * 登录结果回调
 */
public interface OnLoginCallback {

    /**
     * @param status  0 登录成功,其他为失败
     * @param token   登录成功时的SdkToken,失败时为空
     * @param code    结果码(ErrorResult)
     * @param message 结果描述
     */
    void onResult(int status, String token, int code, String message);
}
