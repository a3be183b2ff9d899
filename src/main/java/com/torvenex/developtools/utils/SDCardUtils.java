/*
 * Reports whether external storage is mounted, and gives its root path, both read from Android's
 * Environment.
 */
package com.torvenex.developtools.utils;

import android.os.Environment;

/**
 * @描述: sdcard操作工具类.
 */
public class SDCardUtils {
    /**
     * 判断sdcard是否已挂载可用
     */
    @SuppressWarnings("deprecation")
    public static boolean sdCardCanUse() {
        // A read-only mount reports a different state, so it returns false here.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 得到SD卡根目录绝对路径
     */
    public static String getSdCardAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
