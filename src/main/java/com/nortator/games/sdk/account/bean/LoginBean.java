/*
 * Carries the result of any login or register call: AccountNetwork fills it from the server reply
 * and then stores it with SqliteUtils.saveLogin. Its token becomes the VERIFY_TOKEN passed to the
 * page handler, and its loginType is copied into AccConfig.nowLoginType.
 */
package com.nortator.games.sdk.account.bean;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;

public class LoginBean {

    /**
     * Holds the decrypted SdkToken; the server sends it encrypted and login decrypts it before
     * reading it.
     */
    private String token;
    private String uid;
    private String account;
    /**
     * Not from the server: holds the plain password the caller passed, the auth code for auth-code
     * login, or null for guest, auto, WeChat and channel login.
     */
    private String password;
    /**
     * Uses the codes listed on AccConfig.nowLoginType.
     */
    private int loginType;
    private boolean isNew;
    private UserInfo userInfo;
    private RealNameInfo realNameInfo;
    /**
     * Empty, not null, when the reply has no mobile, because it is read with optString.
     */
    private String mobile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    public void setRealNameInfo(RealNameInfo realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
