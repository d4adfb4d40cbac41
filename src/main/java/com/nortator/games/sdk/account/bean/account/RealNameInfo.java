/*
 * Holds real-name verification data parsed from the server by AccountNetwork.parseRealName, both
 * after login and after realNameAuth.
 */
package com.nortator.games.sdk.account.bean.account;

public class RealNameInfo {

    /**
     * Required in the reply: a missing status makes parsing fail. The other fields fall back to 0
     * or an empty string.
     */
    private long status;
    private int age;
    private String realName;
    private String idNumber;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

}
