/*
 * Plain data holder for a saved account: a reference id, account name, password, token, login type
 * and a time value. Only getters and setters are defined, with no checks. Unset strings stay null
 * and unset numbers stay 0.
 */
package com.nortator.games.sdk.account.bean.account;

public class AccountInfo {

    /**
     * Set and read only through the accessors; nothing here derives it from the other fields.
     */
    private String refId;
    private String account;
    private String password;
    private String token;
    private int loginType;
    private long time;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
