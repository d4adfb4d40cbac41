/*
 * Click debouncing backed by one shared static record of the last button id and time.
 */
package com.nortator.games.sdk.core.utils;

/**
 * 防止按钮重复点击
 */
public class ButtonUtils {

    private static final long DIFF = 500;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * 同一个 id 在 DIFF 毫秒内再次点击返回 true
     */
    public static boolean isFastDoubleClick(int id) {
        long time = System.currentTimeMillis();
        // Example: id 3 clicked at 1000 and then at 1400 ms returns true. A rejected click leaves
        // the record unchanged, so a click at 1600 ms is compared with 1000 and returns false.
        if (lastButtonId == id && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = id;
        return false;
    }
}
