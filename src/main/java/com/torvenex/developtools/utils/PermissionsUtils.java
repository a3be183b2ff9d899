/*
 * Runtime-permission checks, plus one request helper, for an Activity. Each check returns true
 * below API level 23, where permissions are granted at install time. From 23 on, each check asks
 * checkSelfPermission. The SuppressLint annotations are needed because those calls only exist from
 * API 23.
 */
package com.torvenex.developtools.utils;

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
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isGrantExternalRW(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 相机权限
     *
     * @param contex
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isOpenCamera(Activity contex) {
        return Build.VERSION.SDK_INT < 23 || contex.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已授予读取联系人权限
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isOpenContactRW(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已授予录音权限
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean openRecordAudio(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 请求存储卡读写权限
     *
     * @param activity
     */
    @SuppressLint("NewApi")
    public static void openExternalRW(Activity activity) {
        // Asks for read and write storage together under request code 1, which the Activity's
        // onRequestPermissionsResult receives; unlike the checks, this call has no version guard
        // and needs API 23 or later.
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
