/*
 * Debounces clicks with one static timestamp that every caller in the process shares.
 */
package com.torvenex.developtools.tools;

/**
 * 防止快速重复点击
 */
public class ClickUtils {

    private static final int MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;

    /**
     * 距上次点击不足 MIN_CLICK_DELAY_TIME 毫秒时为快速点击.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Only accepted clicks move the timestamp, so taps at 0, 300 and 600 ms return false,
        // true, false.
        if (!fast) {
            lastClickTime = curClickTime;
        }
        return fast;
    }
}
