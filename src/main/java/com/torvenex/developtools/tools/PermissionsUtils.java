/*
 * Reports whether the app may write to external storage.
 */
package com.torvenex.developtools.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限工具
 */
public class PermissionsUtils {
    /**
     * 是否已授予存储卡读写权限
     */
    @SuppressLint("NewApi")
    public static boolean isGrantExternalRW(Activity activity) {
        // Below API 23 permissions are granted at install time, so the short circuit returns true
        // there and calls checkSelfPermission only on newer versions.
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
