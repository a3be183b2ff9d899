/*
 * Each method returns true when the device's API level is below its threshold: 8, 9, 11, 12 or 16
 * in turn.
 */
package com.torvenex.developtools.utils;

import android.os.Build;

public class SDKUtils {
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT < 8;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT < 9;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT < 11;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT < 12;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT < 16;
    }
}
