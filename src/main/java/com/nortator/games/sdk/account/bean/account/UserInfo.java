/*
 * Holds the profile parsed by AccountNetwork.parseUserInfo from login replies and from the
 * nickname, gender and avatar update replies. SqliteUtils then stores it.
 */
package com.nortator.games.sdk.account.bean.account;

public class UserInfo {

    /**
     * The only field the parser requires; the rest default to an empty string or 0.
     */
    private String uid;
    private String nickName;
    private int gender;
    private String avatar;
    private String account;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
