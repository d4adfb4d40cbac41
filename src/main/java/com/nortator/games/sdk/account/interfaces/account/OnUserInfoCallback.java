/*
 * Receives the updated profile after a change.
 */
package com.nortator.games.sdk.account.interfaces.account;

import com.nortator.games.sdk.account.bean.account.UserInfo;

/**
 * 用户信息(昵称、头像、性别)修改结果回调
 */
public interface OnUserInfoCallback {

    void onResult(UserInfo userInfo);
}
