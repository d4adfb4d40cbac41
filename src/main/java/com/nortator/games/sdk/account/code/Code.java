/*
 * Fixed request ids for the account calls, each ID_n carrying 2000 + n, exposed through getId.
 */
package com.nortator.games.sdk.account.code;

/**
 * 账号接口防重复点击的标识
 */
public enum Code {

    ID_1(2001),
    ID_2(2002),
    ID_3(2003),
    ID_4(2004),
    ID_5(2005),
    ID_6(2006),
    ID_7(2007),
    ID_8(2008),
    ID_9(2009),
    ID_10(2010),
    ID_11(2011),
    ID_12(2012),
    ID_13(2013),
    ID_14(2014),
    ID_16(2016);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
