/*
 * Contract the account pages use to drive their host activity: switch pages by id, report login,
 * profile and real-name results, show loading, and close.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;

/**
 * 账号页面与承载页面的Activity之间的交互
 */
public interface FragmentHandleAble {

    /**
     * The ids used by the shown code are page tags such as TIP, TIP_RE_LOGIN, LANDING and
     * COMMON_LOGIN. The bundle carries each page's arguments.
     */
    void switchDialog(String id, Bundle saveState);

    void loginSuccess(Bundle result);

    void modifyUserNickSuccess(UserInfo userInfo);

    void realNameResult(RealNameInfo realNameInfo);

    void showLoading(String tipText);

    void dismissLoading();

    void finishActivity();
}
