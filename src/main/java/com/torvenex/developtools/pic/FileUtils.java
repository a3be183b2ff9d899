/*
 * Delegates directly to CacheDir.getImageDir(), so images are saved wherever that library keeps
 * them.
 */
package com.torvenex.developtools.pic;

import java.io.File;

import renravik.cacheutils.CacheDir;

/**
 * 图片文件夹
 */
public class FileUtils {

    /**
     * 保存图片的文件夹, 与缓存库的图片文件夹相同
     */
    public static File getImageDir() {
        return CacheDir.getImageDir();
    }
}
