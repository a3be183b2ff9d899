/*
 * Returns the absolute path of the primary external storage directory as a string.
 */
package com.torvenex.developtools.tools;

import android.os.Environment;

/**
 * @描述: sdcard操作工具类.
 */
public class SDCardUtils {

    /**
     * 得到SD卡根目录绝对路径
     */
    public static String getSdCardAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
