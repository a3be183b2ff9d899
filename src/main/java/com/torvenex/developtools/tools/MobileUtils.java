/*
 * Reads device facts used for layout and requests: screen size in pixels from the display metrics,
 * the status bar height from the system dimen resource, the Android ID, and the system HTTP user
 * agent. The last two return an empty string instead of null.
 */
package com.torvenex.developtools.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * 手机信息工具类: 屏幕尺寸、状态栏高度、机器码、UA.
 */
public class MobileUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; if no such resource exists,
        // the height is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 机器码
     */
    public static String getMachineId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /**
     * 按设计稿宽度换算成当前屏幕的长度: length 在 designWidth 宽的设计稿上.
     */
    public static int adjustLength(Context context, int length, int designWidth) {
        // Multiplies before dividing to keep integer precision: a length of 100 on a 750-wide
        // design becomes 144 on a 1080-pixel-wide screen.
        return length * getScreenWidth(context) / designWidth;
    }
}
