/*
 * Infers the ROM from Build.MANUFACTURER, compared without regard to case: Huawei and Honor
 * devices count as EMUI, Xiaomi devices as MIUI.
 */
package com.torvenex.developtools.tools.app;

import android.os.Build;

/**
 * 手机系统(ROM)判断: 华为 EMUI, 小米 MIUI.
 */
public class AndtoidRomUtil {

    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
