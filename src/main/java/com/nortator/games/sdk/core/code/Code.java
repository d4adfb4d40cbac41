/*
 * Defines button ids as enum constants, each holding a fixed int that getId returns.
 */
package com.nortator.games.sdk.core.code;

/***
 * 描述: 防重复点击的按钮标识 (ButtonUtils.isFastDoubleClick)
 */
public enum Code {
    ID_1(1), ID_2(2), ID_3(3), ID_4(4), ID_5(5), ID_6(6), ID_7(7), ID_8(8),
    ID_9(9), ID_10(10), ID_11(11), ID_12(12), ID_13(13), ID_14(14), ID_16(16);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
