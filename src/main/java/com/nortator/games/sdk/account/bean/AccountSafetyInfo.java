/*
 * Holds the locally stored account name, password and mobile that AccountNetwork reads back from
 * SqliteUtils and rewrites after password, mobile or account changes.
 */
package com.nortator.games.sdk.account.bean;

public class AccountSafetyInfo {

    private String loginAccount;
    /**
     * Kept locally because the server never returns it; only new passwords set through this SDK
     * end up here.
     */
    private String password;
    private String mobile;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
