/*
 * Asks for runtime permissions before taking or picking a photo, and passes the outcome to granted
 * or denied listeners that receive the activity.
 */
package com.talvolor.android.utils;

import android.Manifest;
import android.app.Activity;

import unnamed.CameraPermissionDeniedListener;
import unnamed.CameraPermissionGrantedListener;
import unnamed.GalleryPermissionDeniedListener;
import unnamed.GalleryPermissionGrantedListener;
import unnamed.PermissionRequest;

public class SelectPicUtils {
    //相机点击事件
    public static void clickCamera(Activity context) {
        // The camera path requests CAMERA together with WRITE_EXTERNAL_STORAGE, while the gallery
        // path below asks for storage only.
        PermissionRequest.with(context)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new CameraPermissionGrantedListener(context))
                .onDenied(new CameraPermissionDeniedListener(context))
                .start();  //启动权限请求
    }

    //从相册选择
    public static void clickGallery(Activity context) {
        PermissionRequest.with(context)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new GalleryPermissionGrantedListener(context))
                .onDenied(new GalleryPermissionDeniedListener(context))
                .start();  //启动权限申请
    }
}
